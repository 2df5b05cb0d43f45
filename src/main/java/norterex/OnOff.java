package norterex;

/** A switch of an operation's step. */
public enum OnOff {
  /**
   * Lowercase constants, so valueOf accepts only "on" and "off".
   */
  on, off
}
