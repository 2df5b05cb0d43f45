/*
 * Shows a push button labelled with the title and a down triangle. Each press disposes the
 * previous menu and creates a new one, which the populator fills through addItem and addSeparator;
 * the menu then opens below the button. Disposing the button also disposes the last menu.
 */
package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A button that drops down a menu of actions; the populator fills the menu each time it opens. */
public final class ChoiceMenu {
  private final String title;
  @Nullable private Consumer<ChoiceMenu> populator;
  @Nullable private Menu menu;

  public ChoiceMenu(@NotNull String title) {
    this.title = title;
  }

  public void setPopulator(@NotNull Consumer<ChoiceMenu> populator) {
    this.populator = populator;
  }

  public void addItem(@NotNull UiAction action) {
    // Items are only added while the populator runs; before the first press there is no menu, and
    // items are dropped silently.
    if (menu == null) {
      return;
    }
    // Mode none gives a push item, while off and on give a check item that is checked only for on.
    final MenuItem item = new MenuItem(menu, action.getMode() == ChoiceMode.none ? SWT.PUSH : SWT.CHECK);
    item.setText(action.getTitle());
    item.setEnabled(action.isEnabled());
    item.setSelection(action.getMode() == ChoiceMode.on);
    item.addListener(SWT.Selection, event -> action.run());
  }

  public void addSeparator() {
    if (menu != null) {
      new MenuItem(menu, SWT.SEPARATOR);
    }
  }

  public @NotNull Button create(@NotNull Composite parent) {
    final Button button = new Button(parent, SWT.PUSH);
    button.setText(title + " \u25be");
    button.addListener(SWT.Selection, event -> {
      if (menu != null && !menu.isDisposed()) {
        menu.dispose();
      }
      menu = new Menu(button);
      if (populator != null) {
        populator.accept(this);
      }
      final Rectangle bounds = button.getBounds();
      // Converts the button's bottom-left corner from parent coordinates to display coordinates,
      // which the menu location needs.
      menu.setLocation(button.getParent().toDisplay(bounds.x, bounds.y + bounds.height));
      menu.setVisible(true);
    });
    button.addListener(SWT.Dispose, event -> {
      if (menu != null && !menu.isDisposed()) {
        menu.dispose();
      }
    });
    return button;
  }
}
