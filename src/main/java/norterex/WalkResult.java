package norterex;

/**
 * How a file-history walk ended.
 */
public class WalkResult {
  final int count;
  final boolean complete;

  /**
   * Both values are set once here and never changed.
   */
  WalkResult(int count, boolean complete) {
    this.count = count;
    this.complete = complete;
  }
}
