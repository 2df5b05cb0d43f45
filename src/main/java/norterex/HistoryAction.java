/*
 * A trigger labelled "Recent Actions" whose run pops up a menu built from the UI history's entries
 * on the shell the callback gives.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Pops up the actions run last, to run one again. */
class HistoryAction extends Trigger {
  static final Qq KEY = new Qq("action.history");

  private final UiHistory history;
  private final @Nullable LinkLookup links;
  private final Callback callback;

  HistoryAction(@NotNull UiHistory history, @Nullable LinkLookup links, @NotNull Callback callback) {
    this.history = history;
    this.links = links;
    this.callback = callback;
    setText("Recent Actions");
  }

  @Override
  protected void perform() {
    // The entries are read on each run, so the menu reflects the history at that moment.
    ActionMenus.popup(callback.getShell(), history.entries());
  }
}
