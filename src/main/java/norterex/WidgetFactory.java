/*
 * Static helpers that create, under a given parent, either an unstyled Composite or a StyledText
 * with the caller's style bits.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** Creates the plain widgets of dialogs. */
public final class WidgetFactory {
  private WidgetFactory() {
  }

  public static @NotNull Composite createComposite(@NotNull Composite parent) {
    return new Composite(parent, SWT.NONE);
  }

  public static @NotNull StyledText createStyledText(@NotNull Composite parent, int style) {
    return new StyledText(parent, style);
  }
}
