package norterex;

/** How a dialog shows its title: in the window's title bar. */
public enum TitleStyle {
  /**
   * Lower-case name, so valueOf needs exactly "dialogTitle".
   */
  dialogTitle
}
