/*
 * A toolbar trigger labelled Minimize: perform looks up the callback's current shell and hands it
 * to the shared MinimizedSupport.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Minimizes the window. */
class MinimizeAction extends Trigger {
  private final MinimizedSupport minimizedSupport;
  private final Callback callback;

  MinimizeAction(@NotNull MinimizedSupport minimizedSupport, @NotNull Callback callback) {
    this.minimizedSupport = minimizedSupport;
    this.callback = callback;
    setText("Minimize");
  }

  @Override
  protected void perform() {
    final Shell shell = callback.getShell();
    // With no window open there is nothing to minimize, so the action does nothing.
    if (shell != null) {
      minimizedSupport.minimize(shell);
    }
  }
}
