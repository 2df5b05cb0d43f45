/*
 * Static factories that create SWT widgets with no style bits (SWT.NONE).
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** Creates plain widgets. */
final class SwtHelper {
  private SwtHelper() {
  }

  // a composite without layout: the caller sets one
  static @NotNull Composite createComposite(@NotNull Composite parent) {
    // Without a layout the children are not positioned, so the caller must set one.
    return new Composite(parent, SWT.NONE);
  }

  static @NotNull Label createLabel(@NotNull String text, @NotNull Composite parent) {
    // Only the text is set; layout data is left to the caller.
    final Label label = new Label(parent, SWT.NONE);
    label.setText(text);
    return label;
  }
}
