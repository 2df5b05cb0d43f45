package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fills a menu in the order things are added: one item per action, disabled labels and separators.
 */
public final class ActionSource {
  private final Menu menu;
  // whether d(...) keeps an action that is disabled right now
  private final boolean showDisabled;

  public ActionSource(@NotNull Menu menu) {
    // Disabled actions are shown unless asked otherwise.
    this(true, menu);
  }

  public ActionSource(boolean showDisabled, @NotNull Menu menu) {
    this.showDisabled = showDisabled;
    this.menu = menu;
  }

  public void add(@NotNull Trigger action) {
    addItem(action, true);
  }

  public void addAction(@NotNull Trigger action) {
    add(action);
  }

  @NotNull
  private MenuItem addItem(@NotNull Trigger action, boolean enabled) {
    // Refreshed first, so text, enabled and check state are current when the item is built.
    action.refreshState();
    // Only actions with a check state get a check item; all others get a push item.
    final MenuItem item = new MenuItem(menu, action.checkState != null ? SWT.CHECK : SWT.PUSH);
    item.setText(action.text);
    // Disabled when the caller says so, even if the action itself is enabled.
    item.setEnabled(enabled && action.isEnabled());
    if (action.checkState != null) {
      item.setSelection(action.isSelected());
    }
    if (action.image != null) {
      item.setImage(action.image);
    }
    item.addListener(SWT.Selection, event -> action.execute());
    return item;
  }

  /** Adds the action as the menu's default item. */
  public void b(@Nullable Trigger action) {
    if (action != null) {
      // Null actions add nothing and leave the default item unchanged.
      menu.setDefaultItem(addItem(action, true));
    }
  }

  /** Adds the action, if there is one. */
  public void c(@Nullable Trigger action) {
    if (action != null) {
      addItem(action, true);
    }
  }

  /** Adds the action, if there is one and it is enabled or disabled actions are shown. */
  public void d(@Nullable Trigger action) {
    if (action == null) {
      return;
    }
    // Refreshed before the test so isEnabled is current; addItem refreshes it again.
    action.refreshState();
    if (action.isEnabled() || showDisabled) {
      // With showDisabled, a disabled action is still added and shows as disabled.
      addItem(action, true);
    }
  }

  /** Adds a row of actions, a null entry standing for a separator; all disabled when enabled is false. */
  public void a(@NotNull List<Trigger> actions, boolean enabled) {
    for (Trigger action : actions) {
      if (action == null) {
        // Consecutive nulls, or one at the start, give no separator, as a_2 skips those cases.
        a_2();
      }
      else {
        addItem(action, enabled);
      }
    }
  }

  /** Adds a separator, unless the menu is empty or already ends with one. */
  public void a_2() {
    final int count = menu.getItemCount();
    // The style bit tells a separator from other items.
    if (count > 0 && (menu.getItem(count - 1).getStyle() & SWT.SEPARATOR) == 0) {
      addSeparator();
    }
  }

  /** Drops the separators at the end of the menu. */
  public void a_4() {
    // Walks back from the end and stops at the first other item, so separators earlier in the menu
    // stay.
    for (int count = menu.getItemCount(); count > 0; count--) {
      final MenuItem last = menu.getItem(count - 1);
      if ((last.getStyle() & SWT.SEPARATOR) == 0) {
        break;
      }
      last.dispose();
    }
  }

  public void addLabel(@NotNull String text) {
    final MenuItem item = new MenuItem(menu, SWT.PUSH);
    item.setText(text);
    // Disabled, so the text shows but cannot be chosen.
    item.setEnabled(false);
  }

  public void addSeparator() {
    new MenuItem(menu, SWT.SEPARATOR);
  }
}
