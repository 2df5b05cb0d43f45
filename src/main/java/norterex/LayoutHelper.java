/*
 * Static helpers that create a plain composite, and labels without a border showing a text or an
 * image, inside a given parent.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** Creates the plain parts of dialog layouts. */
public final class LayoutHelper {
  private LayoutHelper() {
  }

  /**
   * The composite gets no layout, so callers set one, for example with LayoutBuilder.on.
   */
  public static @NotNull Composite createPanel(@NotNull Composite parent) {
    return new Composite(parent, SWT.NONE);
  }

  public static @NotNull Label image(@NotNull Image image, @NotNull Composite parent) {
    final Label label = new Label(parent, SWT.NONE);
    // The caller keeps ownership of the Image, because SWT does not dispose it together with the
    // label.
    label.setImage(image);
    return label;
  }

  public static @NotNull Label label(@NotNull String text, @NotNull Composite parent) {
    final Label label = new Label(parent, SWT.NONE);
    label.setText(text);
    return label;
  }
}
