package norterex;

// The kind of a message dialog.
public enum NotificationKind implements MessageKind {
  STARTUP,
  // the outcome of a command: failed, succeeded with warnings, succeeded
  ERROR, WARNING, SUCCESS,
  // a notice
  INFORMATION,
  // a question to the user
  QUESTION;

  // Loads the kinds before the first dialog is built.
  public static void initialize() {
    // Calling values() loads and initializes the enum; the result is not needed.
    values();
  }
}
