package norterex;

/** How a menu shows an action: a plain item, or a check item that is off or on. */
public enum ChoiceMode {
  /**
   * none gives a push item; off and on give check items.
   */
  none, off, on
}
