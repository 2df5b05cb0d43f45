package norterex;

/** Whether an operation's change of HEAD is told to the views. */
public enum TrackingMode {
  /**
   * Lower-case names, so valueOf needs "on" or "off".
   */
  on, off
}
