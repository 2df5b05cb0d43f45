package norterex;

import org.jetbrains.annotations.NotNull;

import org.eclipse.swt.graphics.RGB;

/** The colors diffs are shown with: added and removed lines. */
public final class DiffResources {
  private volatile RGB added = new RGB(220, 255, 220);
  private volatile RGB removed = new RGB(255, 220, 220);

  public @NotNull RGB getAdded() {
    return added;
  }

  public @NotNull RGB getRemoved() {
    return removed;
  }

  /**
   * The two writes are separate, so a reader may briefly see one new colour alongside one old one.
   */
  public void set(@NotNull RGB added, @NotNull RGB removed) {
    this.added = added;
    this.removed = removed;
  }
}
