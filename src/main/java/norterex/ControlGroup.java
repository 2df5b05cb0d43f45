/*
 * Controls are added first; apply then installs a KeyDown listener on each one. Up or Down without
 * modifiers moves the focus to the nearest earlier or later control that is not disposed, is
 * enabled and is visible, stopping at the ends without wrapping. Each call to apply adds the
 * listeners again.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Controls that the Up and Down arrow keys move the focus between, in the order they were added. */
public final class ControlGroup {
  private final List<Control> controls = new ArrayList<>();

  private ControlGroup() {
  }

  public static @NotNull ControlGroup create() {
    return new ControlGroup();
  }

  void add(@NotNull Control control) {
    controls.add(control);
  }

  public void apply() {
    for (Control control : controls) {
      control.addListener(SWT.KeyDown, event -> {
        if (event.stateMask != 0 || (event.keyCode != SWT.ARROW_UP && event.keyCode != SWT.ARROW_DOWN)) {
          return;
        }
        final int step = event.keyCode == SWT.ARROW_UP ? -1 : 1;
        final int index = controls.indexOf(control);
        // For example, with three controls where the middle one is disabled, Down on the first
        // focuses the third. Down on the last control finds nothing.
        for (int i = index + step; i >= 0 && i < controls.size(); i += step) {
          final Control next = controls.get(i);
          if (!next.isDisposed() && next.isEnabled() && next.isVisible()) {
            next.setFocus();
            // The key is consumed only when the focus moved, so a key pressed at either end still
            // reaches the control.
            event.doit = false;
            return;
          }
        }
      });
    }
  }
}
