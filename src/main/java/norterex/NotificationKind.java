package norterex;

// The kind of a message dialog.
public enum NotificationKind {
  STARTUP;

  // Loads the kinds before the first dialog is built.
  public static void initialize() {
    values();
  }
}
