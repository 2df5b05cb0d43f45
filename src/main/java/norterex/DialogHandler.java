package norterex;

/** Gets the answer of a question dialog (UI thread). */
public abstract class DialogHandler {
  protected abstract void onConfirm();

  /**
   * Does nothing by default; override it only where a rejection needs handling.
   */
  protected void onReject() {
  }
}
