package norterex;

/** The part a dialog button plays: confirm or cancel. */
public enum ButtonRole {
  /**
   * OK makes a ButtonBar button the shell's default button.
   */
  OK, CANCEL
}
