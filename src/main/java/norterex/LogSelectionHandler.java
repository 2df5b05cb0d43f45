package norterex;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Puts the message chosen in the log into the commit view's editor, replacing its text. */
final class LogSelectionHandler extends DialogTask {
  private final SelectFromLogItem item;
  private final LogSelectionDialog dialog;

  LogSelectionHandler(@NotNull SelectFromLogItem item, @NotNull LogSelectionDialog dialog) {
    this.item = item;
    this.dialog = dialog;
  }

  @Override
  protected void run() {
    final String message = dialog.getResult();
    final Control control = item.owner.getEditorControl();
    // Nothing happens without a chosen message, or when the editor control is gone or is not a
    // StyledText.
    if (message == null || !(control instanceof StyledText) || control.isDisposed()) {
      return;
    }
    // Trailing line breaks are cut after normalizing, e.g. "Fix bug\n\n" becomes "Fix bug".
    final StyledText text = (StyledText)control;
    // through the editor, so the modify listener stores it as the root's message
    text.setText(StringUtil.normalize(message).replaceAll("\n+$", ""));
    text.setFocus();
  }
}
