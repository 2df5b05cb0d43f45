/*
 * Shows a modal SWT question box built from the title, message, detail and button text, and runs
 * the given action only when the user presses OK; Cancel or closing the box does nothing.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Asks whether a branch may be pushed; the confirmed action runs after the push button. */
public final class PushConfirmation {
  @NotNull private final String title;
  @NotNull private final String message;
  @NotNull private final String detail;
  @NotNull private final String button;
  @NotNull private final Callback parent;

  public PushConfirmation(@NotNull String key, @NotNull String title, @NotNull String message, @NotNull String detail, @NotNull String button,
                          boolean remember, @NotNull Callback parent) {
    this.title = title;
    this.message = message;
    this.detail = detail;
    this.button = button;
    this.parent = parent;
  }

  public void show(@NotNull BaseAction onConfirm) {
    final Shell shell = parent.getShell();
    // Without a shell no box is shown and the action never runs.
    if (shell == null) {
      return;
    }
    final MessageBox box = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
    box.setText(title);
    // The three texts become separate paragraphs, the last turned into a question, e.g. button
    // "Push" shows as "Push?".
    box.setMessage(message + "\n\n" + detail + "\n\n" + button + "?");
    if (box.open() == SWT.OK) {
      onConfirm.run();
    }
  }
}
