package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** Empty controls that take up space in a row. */
final class Spacers {
  private Spacers() {
  }

  static @NotNull Control create(@NotNull Composite parent) {
    // An empty label fills one cell of the row and shows nothing.
    return new Label(parent, SWT.NONE);
  }
}
