/*
 * A checkable trigger that flips the auto-refresh flag of one view, read and written through
 * settings.isAutoRefresh and setAutoRefresh. refreshState copies the stored flag into the check
 * mark, while toggle inverts it, reads it back and then calls listeners.a with the view.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Switches whether the working tree or the log refreshes by itself when files change. */
final class aJd extends Trigger {
  @NotNull private final oi view;
  @NotNull private final nO settings;
  @NotNull private final nJ listeners;

  aJd(@NotNull oi view, @NotNull StatusModel model, @NotNull nO settings, @NotNull nJ listeners) {
    super(view == oi.wt ? "Auto-Refresh Working Tree" : "Auto-Refresh Log");
    this.view = view;
    this.settings = settings;
    this.listeners = listeners;
    setCheckable(true);
  }

  @Override
  protected void refreshState() {
    setSelected(settings.isAutoRefresh(view));
  }

  @Override
  protected void toggle() {
    settings.setAutoRefresh(view, !settings.isAutoRefresh(view));
    // The mark takes the value read back from settings, not the inverted one, so it matches what
    // settings hold.
    setSelected(settings.isAutoRefresh(view));
    listeners.a(view);
  }
}
