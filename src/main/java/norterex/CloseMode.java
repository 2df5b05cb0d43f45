package norterex;

/** What closing a dialog does: remove (dispose) it. */
public enum CloseMode {
  /**
   * The only value: closing disposes the dialog.
   */
  remove
}
