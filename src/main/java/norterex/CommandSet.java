package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A set of commands shown as one menu: its main item pops up the actions of the window it is attached to. */
public final class CommandSet {
  private final @NotNull Callback callback;
  private final @Nullable LabelLookup labels;
  private @Nullable ActionMap actions;
  private volatile @Nullable org.eclipse.swt.widgets.Menu openMenu;
  private final Trigger mainTrigger;

  public CommandSet(@NotNull Callback callback, @Nullable LabelLookup labels) {
    this.callback = callback;
    this.labels = labels;
    // Enabled only once attach has supplied actions.
    this.mainTrigger = new RunnableTrigger("Commands", this::popup, () -> this.actions != null);
  }

  public @NotNull Trigger getMainTrigger() {
    return mainTrigger;
  }

  public synchronized void attach(@NotNull ActionMap actions) {
    this.actions = actions;
  }

  // closes the menu of commands if it is open
  public void reset() {
    // Read and cleared first, so a second reset disposes nothing.
    final org.eclipse.swt.widgets.Menu menu = openMenu;
    openMenu = null;
    if (menu != null && !menu.isDisposed()) {
      menu.dispose();
    }
  }

  private void popup() {
    final ActionMap map;
    // Read under the lock attach takes, then used outside it.
    synchronized (this) {
      map = actions;
    }
    if (map == null) {
      return;
    }
    final List<ActionKey> ids = ActionIdLookup.all();
    final Map<String, Trigger> entries = ActionMenus.entries(map, ids, labels);
    // Removes one entry mapped to the main item, so the menu does not list itself.
    entries.values().remove(mainTrigger);
    // Kept so reset can close it.
    openMenu = ActionMenus.popup(callback.getShell(), entries);
  }
}
