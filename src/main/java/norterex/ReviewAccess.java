package norterex;

/** Whether the licence covers reviews; the licence check sets it. */
public final class ReviewAccess {
  /**
   * Volatile so a change is seen at once by other threads.
   */
  private volatile boolean reviewLicensed;

  public boolean isReviewLicensed() {
    return reviewLicensed;
  }

  public void setReviewLicensed(boolean reviewLicensed) {
    this.reviewLicensed = reviewLicensed;
  }
}
