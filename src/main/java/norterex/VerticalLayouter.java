package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Lays out a panel's controls one below the other, each as wide as the panel; a gap puts room above the next one. */
final class VerticalLayouter {
  private int gap;

  private VerticalLayouter(@NotNull Composite panel) {
    final GridLayout layout = new GridLayout();
    // No margins, so the controls reach the panel's edges.
    layout.marginWidth = layout.marginHeight = 0;
    panel.setLayout(layout);
  }

  static @NotNull VerticalLayouter of(@NotNull Composite panel) {
    return new VerticalLayouter(panel);
  }

  void addControl(@NotNull Control control) {
    add(control, false);
  }

  void addCheckBox(@NotNull CheckBox box) {
    add(box.getControl(), false);
  }

  // the control takes the height the others leave
  void addFill(@NotNull Control control) {
    add(control, true);
  }

  void addGap() {
    // Gaps add up until the next control: two addGap calls give 8 pixels.
    gap += 4;
  }

  void addLargeGap() {
    gap += 12;
  }

  private void add(@NotNull Control control, boolean fill) {
    // Fill controls take the extra height; the others are centred in their row.
    final GridData data = new GridData(SWT.FILL, fill ? SWT.FILL : SWT.CENTER, true, fill);
    data.verticalIndent = gap;
    // The gap applies to the next control only.
    gap = 0;
    control.setLayoutData(data);
  }
}
