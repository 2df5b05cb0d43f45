/*
 * A menu action for one of four layout operations, chosen by Kind, that forwards to the layouts
 * object. RESTORE is the only kind that can be disabled, and it is enabled only while layouts
 * reports a saved layout.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** An item of the window's layouts: default, reset, save or restore. */
public class LayoutTrigger extends Trigger {
  public enum Kind { DEFAULT, RESET, SAVE, RESTORE }

  @NotNull private final lI layouts;
  @NotNull private final Kind kind;

  public LayoutTrigger(@NotNull lI layouts, @NotNull Kind kind) {
    super(kind == Kind.DEFAULT ? "Default Layout" : kind == Kind.RESET ? "Reset Layout" : kind == Kind.SAVE ? "Save Layout" : "Restore Layout");
    this.layouts = layouts;
    this.kind = kind;
  }

  @Override
  protected void refreshState() {
    // This is evaluated on each state refresh, so saving a layout enables Restore only from the
    // next refresh onwards.
    setEnabled(kind != Kind.RESTORE || layouts.hasSaved());
  }

  @Override
  protected void perform() {
    switch (kind) {
      case DEFAULT:
        layouts.applyDefault();
        break;
      case RESET:
        layouts.reset();
        break;
      case SAVE:
        layouts.save();
        break;
      // Each kind not matched above, which here is only RESTORE, restores the saved layout.
      default:
        layouts.restore();
    }
  }
}
