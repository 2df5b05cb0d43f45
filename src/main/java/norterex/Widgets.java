/*
 * Static helpers that create, under a given parent, an SWT.NONE panel or a label showing a text;
 * each widget is owned by its parent and disposed with it.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** Plain panels and labels. */
public final class Widgets {
  private Widgets() {
  }

  public static @NotNull Composite createPanel(@NotNull Composite parent) {
    return new Composite(parent, SWT.NONE);
  }

  public static @NotNull Label createLabel(@NotNull String text, @NotNull Composite parent) {
    final Label label = new Label(parent, SWT.NONE);
    label.setText(text);
    return label;
  }
}
