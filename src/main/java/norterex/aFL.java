package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs the repositories list's alternative (middle-click) action: shows the selected repositories in the file manager. */
final class aFL extends Trigger {
  @NotNull private final ViewMenuBuilder menus;

  aFL(@NotNull ViewMenuBuilder menus) {
    super("Show in File Manager");
    this.menus = menus;
  }

  @Override
  protected void refreshState() {
    // Refreshes the delegated action first so that the state mirrored here is current.
    final Trigger action = menus.getMenuActions().a(gy.bk);
    if (action != null) {
      action.refreshState();
    }
    // Disabled when no action is registered under gy.bk.
    setEnabled(action != null && action.isEnabled());
  }

  @Override
  protected void perform() {
    final Trigger action = menus.getMenuActions().a(gy.bk);
    if (action != null) {
      action.execute();
    }
  }
}
