package norterex;

import org.jetbrains.annotations.NotNull;

/** A dialog button's action: closes the dialog with a return code. */
public final class DialogAction {
  private final AbstractDialog dialog;
  private final String text;
  /**
   * The dialog closes with this code, so each button needs its own code to be told apart.
   */
  private final int returnCode;

  public DialogAction(@NotNull AbstractDialog dialog, @NotNull String text, int returnCode) {
    this.dialog = dialog;
    this.text = text;
    this.returnCode = returnCode;
  }

  public @NotNull String getText() {
    return text;
  }

  public void run() {
    dialog.close(returnCode);
  }
}
