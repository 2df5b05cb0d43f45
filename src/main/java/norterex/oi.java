package norterex;

/** The two kinds of repository views an action can be about: the working tree and the log. */
public enum oi {
  /**
   * Used as EnumMap keys in nO, which keep this declaration order.
   */
  wt, log
}
