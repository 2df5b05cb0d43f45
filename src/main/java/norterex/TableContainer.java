package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** The composite a table is put into: its control goes into the parent's layout, its body holds the table. */
final class TableContainer {
  private final Composite body;

  private TableContainer(@NotNull Composite body) {
    this.body = body;
  }

  @NotNull
  static TableContainer create(@NotNull Composite parent) {
    final Composite body = new Composite(parent, SWT.NONE);
    // FillLayout makes the body's children share its whole area.
    body.setLayout(new FillLayout());
    return new TableContainer(body);
  }

  @NotNull
  Composite getBody() {
    return body;
  }

  @NotNull
  Control getControl() {
    // The same composite as the body, so layout data set on the control applies to the body.
    return body;
  }
}
