package norterex;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** Lays out a panel's check boxes side by side; a gap puts room before the next one. */
final class HorizontalLayouter {
  /**
   * No columns at first; each added box makes one more, so all boxes sit in a single row.
   */
  private final GridLayout layout = new GridLayout(0, false);
  private int gap;

  private HorizontalLayouter(@NotNull Composite panel) {
    layout.marginWidth = layout.marginHeight = 0;
    panel.setLayout(layout);
  }

  static @NotNull HorizontalLayouter of(@NotNull Composite panel) {
    return new HorizontalLayouter(panel);
  }

  void add(@NotNull CheckBox box) {
    layout.numColumns++;
    final GridData data = new GridData();
    data.horizontalIndent = gap;
    // A gap applies only to the next box; two addGap calls before it give a 24-pixel indent.
    gap = 0;
    box.getControl().setLayoutData(data);
  }

  void addGap() {
    gap += 12;
  }
}
