package norterex;

import org.jetbrains.annotations.Nullable;

/** Counts the further pages a paged query asks for; beyond the limit the result is truncated. */
public final class PageTracker {
  @Nullable private final Integer maxPages;
  private int pages;
  private boolean truncated;

  private PageTracker(@Nullable Integer maxPages) {
    this.maxPages = maxPages;
  }

  // null: no limit
  public static PageTracker create(@Nullable Integer maxPages) {
    return new PageTracker(maxPages);
  }

  // whether one more page may be asked for; false marks the result truncated
  boolean nextPage() {
    // With maxPages 2 the first two calls return true, and the third returns false and sets
    // truncated; with 0 even the first returns false.
    if (maxPages != null && pages >= maxPages) {
      truncated = true;
      return false;
    }
    pages++;
    return true;
  }

  public boolean isTruncated() {
    return truncated;
  }
}
