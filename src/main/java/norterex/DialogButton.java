package norterex;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A button of a dialog, set up before the dialog opens: its text and whether it is enabled. */
public final class DialogButton {
  private String text;
  /**
   * Buttons start out enabled.
   */
  private boolean enabled = true;
  private @Nullable Button button;

  DialogButton(@NotNull String text) {
    this.text = text;
  }

  public void setText(@NotNull String text) {
    this.text = text;
    // Before attach, or once the widget is disposed, only the field changes; attach applies the
    // field when the dialog opens.
    if (button != null && !button.isDisposed()) {
      button.setText(text);
    }
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    if (button != null && !button.isDisposed()) {
      button.setEnabled(enabled);
    }
  }

  // the widget of the open dialog takes over text and state
  void attach(@NotNull Button button) {
    this.button = button;
    button.setText(text);
    button.setEnabled(enabled);
  }
}
