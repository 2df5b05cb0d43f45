package norterex;

/** The slot of a prompt's button: confirm or cancel (Escape and the window's close box choose cancel). */
public enum DialogButtons {
  OK, CANCEL
}
