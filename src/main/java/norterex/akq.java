package norterex;

/** The id of the help action of the find-action helper. */
public final class akq {
  public static final Qq a = new Qq("akq.a");

  /**
   * Private, so the class only holds the constant and is never instantiated.
   */
  private akq() {
  }
}
