package norterex;

/** Which end of a thing something is attached to. */
public enum Anchor {
  /**
   * No middle value: every anchor is one end or the other.
   */
  START, END
}
