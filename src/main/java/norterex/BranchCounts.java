package norterex;

/**
 * What a fetch changed: a added, b removed and c modified remote-tracking branches, d local branches moved, e
 * changed remote-tracking branches that local branches track.
 */
public final class BranchCounts {
  public final Integer a;
  public final Integer b;
  public final Integer c;
  public final Integer d;
  public final Integer e;

  /**
   * The ints are boxed, so these fields are never null when set through this constructor.
   */
  public BranchCounts(int a, int b, int c, int d, int e) {
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
  }
}
