package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks the user to confirm a change before an action makes it. */
public final class bsb {
  /** True when confirmed; without a shell (no window) the change goes ahead. */
  public boolean confirm(@Nullable Shell shell, @NotNull String title, @NotNull String message) {
    // Without a usable shell no dialog can open, so this counts as consent.
    if (shell == null || shell.isDisposed()) {
      return true;
    }
    final MessageBox box = new MessageBox(shell, SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
    box.setText(title);
    box.setMessage(message);
    // Anything but OK, including closing the box, is a refusal.
    return box.open() == SWT.OK;
  }
}
