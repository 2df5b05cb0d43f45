package norterex;

/** The ids of the actions that a part contributes and the window treats specially (they act on its own selection). */
public final class atv {
  public static final Qq j = new Qq("atv.j");
  public static final Qq k = new Qq("atv.k");

  /**
   * No instances; the class only holds the two id constants.
   */
  private atv() {
  }
}
