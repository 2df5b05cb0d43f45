package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Answers "activate" from a later instance by bringing this instance's open window to the front:
// during startup the startup dialog, once the application exists (setContext) its window.
public final class ActivationCommandHandler implements CommandHandler {
  /**
   * Volatile, so a context set on another thread is seen by handle.
   */
  @Nullable private volatile AppContext context;

  public void setContext(@NotNull AppContext context) {
    this.context = context;
  }

  @NotNull
  @Override
  public String getName() {
    return "activate";
  }

  @Override
  public boolean handle(@NotNull List<String> arguments) {
    // The context only changes the log text; the same shell search runs either way.
    LogFactory.getLogger("norterex.command").debug("activate " + (context != null ? "application window" : "startup window"));
    // Shells may only be touched on the UI thread.
    SwtUtil.asyncExec(() -> {
      final Shell[] shells = Display.getCurrent().getShells();
      // Takes the first visible, undisposed shell counting from the end of the array.
      for (int i = shells.length - 1; i >= 0; i--) {
        if (!shells[i].isDisposed() && shells[i].isVisible()) {
          // Restored first, since a minimized window would stay out of sight.
          shells[i].setMinimized(false);
          shells[i].forceActive();
          return;
        }
      }
    });
    // True even when no shell is found, because the search runs later.
    return true;
  }
}
