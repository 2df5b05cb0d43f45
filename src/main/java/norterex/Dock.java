/*
 * Binds key accelerators to a shell's triggers through a display-wide KeyDown filter that acts
 * only while that shell is active. A new install removes the filter set before it, and disposing
 * the shell removes the filter.
 */
package norterex;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Runs the actions of a window by their keys while the window is active. */
public final class Dock {
  private final Shell shell;
  private @Nullable Listener filter;

  public Dock(@NotNull Shell shell) {
    this.shell = shell;
  }

  public void install(@NotNull ActionMap actions, @NotNull Map<Trigger, Integer> bindings) {
    final Display display = shell.getDisplay();
    if (filter != null) {
      display.removeFilter(SWT.KeyDown, filter);
    }
    filter = (Event event) -> {
      if (display.getActiveShell() != shell) {
        return;
      }
      // Modifier bits combined with the upper-cased key code, so Ctrl with 's' (115) gives
      // SWT.CTRL | 83 and matches a binding stored as Ctrl+S. The check below also accepts the raw
      // code.
      final int accelerator = (event.stateMask & SWT.MODIFIER_MASK) | Character.toUpperCase(event.keyCode);
      for (Map.Entry<Trigger, Integer> binding : bindings.entrySet()) {
        if ((binding.getValue() == accelerator || binding.getValue() == ((event.stateMask & SWT.MODIFIER_MASK) | event.keyCode)) && binding.getKey().isEnabled()) {
          binding.getKey().run();
          // The first enabled binding that matches wins, and the key event is cancelled so the
          // focused widget does not get it.
          event.doit = false;
          return;
        }
      }
    };
    display.addFilter(SWT.KeyDown, filter);
    final Listener installed = filter;
    shell.addListener(SWT.Dispose, e -> display.removeFilter(SWT.KeyDown, installed));
  }
}
