/*
 * Ties the enabled state of targets to a check box: every change of the box sets each target to
 * its selection.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Keeps targets enabled while a check box is selected. */
final class EnablementBinding {
  private EnablementBinding() {
  }

  static void bind(@NotNull CheckBox box, @NotNull EnablementTarget[] targets) {
    final Runnable update = () -> {
      for (EnablementTarget target : targets) {
        target.setEnabled(box.isSelected());
      }
    };
    box.addChangeListener(update);
    // Run once so the targets match the box before any change fires.
    update.run();
  }

  static @NotNull EnablementTarget target(@NotNull Control control) {
    return control::setEnabled;
  }
}
