package norterex;

/** Kind of a license; an evaluation is not commercial. */
public enum LicenseType {
  professional,
  nonCommercial,
  evaluation;

  /**
   * Only professional counts; nonCommercial and evaluation both return false.
   */
  public boolean isCommercial() {
    return this == professional;
  }
}
