/*
 * Runs an action from a key-down listener on one control, but only when the shortcut matches and
 * the action is enabled.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Binds a shortcut on a control to an action. */
final class KeyBindings {
  private KeyBindings() {
  }

  static void register(@NotNull Trigger action, @NotNull Shortcut shortcut, @NotNull Control control) {
    control.addListener(SWT.KeyDown, event -> {
      if (event.doit && shortcut.matches(event) && action.isEnabled()) {
        // Clearing doit cancels the key's default handling, and other bindings made here skip the
        // event because they check doit first.
        event.doit = false;
        action.execute();
      }
    });
  }
}
