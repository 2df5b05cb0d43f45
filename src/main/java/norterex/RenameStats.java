/*
 * An immutable record of two rename-detection timings and two file counts, set once in the
 * constructor and read back through getters.
 */
package norterex;

/**
 * Time rename detection took for untracked/missing and for added/removed files, with the file
 * counts.
 */
public final class RenameStats {
  private final long untrackedMs;
  private final long addedRemovedMs;
  private final long untrackedCount;
  private final long trackedCount;

  /**
   * The arguments are stored in order, both durations first and then both counts. Since all four
   * are long, swapping them still compiles.
   */
  public RenameStats(long untrackedMs, long addedRemovedMs, long untrackedCount, long trackedCount) {
    this.untrackedMs = untrackedMs;
    this.addedRemovedMs = addedRemovedMs;
    this.untrackedCount = untrackedCount;
    this.trackedCount = trackedCount;
  }

  public long getUntrackedMs() {
    return untrackedMs;
  }

  public long getAddedRemovedMs() {
    return addedRemovedMs;
  }

  public long getUntrackedCount() {
    return untrackedCount;
  }

  public long getTrackedCount() {
    return trackedCount;
  }
}
