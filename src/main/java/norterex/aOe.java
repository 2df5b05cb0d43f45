/*
 * Closes each undisposed top-level shell of the display that the callback's window belongs to.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Exits the program: closes all its windows. */
public final class aOe extends Trigger {
  @NotNull private final Callback window;

  public aOe(@NotNull Callback window) {
    super("Exit");
    this.window = window;
  }

  @Override
  protected void perform() {
    final Shell shell = window.getShell();
    if (shell == null || shell.isDisposed()) {
      return;
    }
    for (Shell open : shell.getDisplay().getShells()) {
      // Child shells are skipped.
      if (!open.isDisposed() && open.getParent() == null) {
        open.close();
      }
    }
  }
}
