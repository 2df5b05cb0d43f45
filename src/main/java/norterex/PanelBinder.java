package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out a composite as a column: a fixed-height control (header or status bar) and one attached
 * control that takes the rest; they stack in the order they were created.
 */
final class PanelBinder {
  private final Composite composite;

  private PanelBinder(@NotNull Composite composite) {
    this.composite = composite;
    // One column with no margins or spacing, so the controls touch each other and the composite's
    // edges.
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.verticalSpacing = 0;
    composite.setLayout(layout);
  }

  static @NotNull PanelBinder forComposite(@NotNull Composite composite) {
    return new PanelBinder(composite);
  }

  /** The control that fills the remaining space. */
  void attach(@NotNull Control control) {
    // Fills and grabs the extra space both ways, so it takes whatever the fixed control leaves.
    control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
  }

  /** The control that keeps its preferred height. */
  void setControl(@NotNull Control control) {
    // Fills only the width; the height stays at the control's preferred size.
    control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
  }

  void layout() {
    // true drops cached sizes, so changed controls are measured anew.
    composite.layout(true);
  }
}
