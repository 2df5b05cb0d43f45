package norterex;

import org.jetbrains.annotations.NotNull;

/** Switches the repository window to the first or the second of its two layouts. */
final class aJu extends Trigger {
  private final boolean first;
  @NotNull private final RepositoryLayout layout;

  aJu(boolean first, @NotNull RepositoryLayout layout) {
    // Two instances with opposite flags act as a pair. Only one is checked at a time.
    super(first ? "Layout 1" : "Layout 2");
    this.first = first;
    this.layout = layout;
    setCheckable(true);
  }

  @Override
  protected void refreshState() {
    // Checked when the current layout is this action's layout.
    setSelected(layout.isLayout1() == first);
  }

  @Override
  protected void toggle() {
    layout.setLayout1(first);
    // Reads the layout back, so the check mark shows what was stored.
    setSelected(layout.isLayout1() == first);
  }
}
