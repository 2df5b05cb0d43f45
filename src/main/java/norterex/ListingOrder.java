package norterex;

/**
 * Whether directory listings keep the file system order instead of being sorted by name.
 */
public final class ListingOrder {
  /**
   * Read once when the class loads; later changes to the setting are not seen here.
   */
  private static final boolean UNSORTED = Settings2.getBoolean("status.unsortedListing", false);

  private ListingOrder() {
  }

  public static boolean isUnsorted() {
    return UNSORTED;
  }
}
