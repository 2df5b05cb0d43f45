/*
 * Builds SWT popup menus whose items are made anew on each SWT.Show. attach's listener disposes
 * the old items, sets the current menu and lets MenuContent call back into add, addDefault and
 * addSeparator. The menu field is set only during that fill, so adding items at any other time
 * throws. Separators are deferred: addSeparator marks one pending and the next item inserts it.
 */
package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A context menu whose items are made anew from its content each time it opens; each item runs its
 * action and shows its text, enabled and check state.
 */
public final class MenuBuilder {
  @Nullable private final Shell shell;
  private final MenuContent content;
  @Nullable private Menu menu;
  private boolean separatorPending;

  public MenuBuilder(@NotNull Consumer<MenuBuilder> content) {
    this(null, new MenuContent(content));
  }

  public MenuBuilder(@Nullable Shell shell, @NotNull MenuContent content) {
    this.shell = shell;
    this.content = content;
  }

  // a pop-up menu for the builder's shell
  @NotNull
  public Menu createMenu() {
    return createMenu(shell);
  }

  @NotNull
  public Menu createMenu(@NotNull Control control) {
    return attach(new Menu(control));
  }

  /**
   * Throws IllegalStateException when the builder has no shell and createMenu() is called.
   */
  private Menu createMenu(@Nullable Decorations parent) {
    if (parent == null) {
      throw new IllegalStateException("no shell for the menu");
    }
    return attach(new Menu(parent, SWT.POP_UP));
  }

  private Menu attach(@NotNull Menu newMenu) {
    newMenu.addListener(SWT.Show, event -> {
      for (MenuItem item : newMenu.getItems()) {
        item.dispose();
      }
      menu = newMenu;
      separatorPending = false;
      try {
        content.fill(this);
      } finally {
        // Cleared in finally so that a filler that throws still leaves the builder outside a fill,
        // and later adds fail.
        menu = null;
      }
    });
    return newMenu;
  }

  public void add(@NotNull Trigger action) {
    addItem(action);
  }

  public void addAction(@NotNull Trigger action) {
    addItem(action);
  }

  // the item that a double-click runs as well
  public void addDefault(@NotNull Trigger action) {
    final MenuItem item = addItem(action);
    item.getParent().setDefaultItem(item);
  }

  // a separator between items: none at the start, the end, or twice
  public void addSeparator() {
    // Pending only when items already exist, so a leading separator is dropped. Repeated calls
    // still give one separator, and a trailing one is never drawn.
    separatorPending = currentMenu().getItemCount() > 0;
  }

  @NotNull
  private MenuItem addItem(@NotNull Trigger action) {
    final Menu target = currentMenu();
    if (separatorPending) {
      new MenuItem(target, SWT.SEPARATOR);
      separatorPending = false;
    }
    // A CHECK item is made only when the trigger has a checkState; its selection is then copied
    // from isSelected.
    final MenuItem item = new MenuItem(target, action.checkState != null ? SWT.CHECK : SWT.PUSH);
    item.setText(action.text);
    if (action.image != null) {
      item.setImage(action.image);
    }
    item.setEnabled(action.isEnabled());
    if (action.checkState != null) {
      item.setSelection(action.isSelected());
    }
    item.addListener(SWT.Selection, event -> {
      // Enablement is checked again when the item is chosen because the trigger's state may have
      // changed since the menu was built.
      if (action.isEnabled()) {
        action.execute();
      }
    });
    return item;
  }

  @NotNull
  private Menu currentMenu() {
    if (menu == null) {
      throw new IllegalStateException("items are added only while the menu opens");
    }
    return menu;
  }
}
