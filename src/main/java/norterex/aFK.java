/*
 * Mirrors and runs another menu action that is looked up under gy.bp.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs the repositories list's default (double-click) action: opens the selected repositories. */
final class aFK extends Trigger {
  @NotNull private final ViewMenuBuilder menus;

  aFK(@NotNull ViewMenuBuilder menus) {
    super("Open");
    this.menus = menus;
  }

  @Override
  protected void refreshState() {
    // The delegate is refreshed first so the enabled state copied from it is current; with no
    // delegate this action stays disabled.
    final Trigger action = menus.getMenuActions().a(gy.bp);
    if (action != null) {
      action.refreshState();
    }
    setEnabled(action != null && action.isEnabled());
  }

  @Override
  protected void perform() {
    final Trigger action = menus.getMenuActions().a(gy.bp);
    if (action != null) {
      action.execute();
    }
  }
}
