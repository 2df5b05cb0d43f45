package norterex;

import org.jetbrains.annotations.NotNull;

/** Tells why a feature action can't run, over its window; the user may turn the message off until the program ends. */
class DontShowAgainPrompt {
  private final String action;
  private final Callback window;

  DontShowAgainPrompt(@NotNull String action, @NotNull Callback window) {
    this.action = action;
    this.window = window;
  }

  void show(@NotNull String id, @NotNull String message, @NotNull String details) {
    // Posted to the UI thread, so show may be called from any thread; the shell is read only when
    // the warning opens.
    SwtUtil.asyncExec(() -> MessageDialogs.showWarning(id, action + " Feature", message, details, true, window::getShell));
  }
}
