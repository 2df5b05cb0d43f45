/*
 * Immutable set of limits passed to a file-history walk: a maximum depth, a maximum count, a walk
 * mode and a flag, each fixed at construction.
 */
package norterex;

/**
 * Limits of a file-history walk.
 */
public class SubtreeSpec {
  public final int maxDepth;
  public final int maxCount;
  public final WalkMode mode;
  public final boolean flag;

  public SubtreeSpec(int maxDepth, int maxCount, WalkMode mode, boolean flag) {
    this.maxDepth = maxDepth;
    this.maxCount = maxCount;
    this.mode = mode;
    this.flag = flag;
  }
}
