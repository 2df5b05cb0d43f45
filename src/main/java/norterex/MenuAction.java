package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/** An action that puts its item(s) into a menu when the menu is built. */
abstract class MenuAction {
  protected final String text;

  protected MenuAction(@NotNull String text) {
    this.text = text;
  }

  /**
   * Called when the menu is built; may add several items.
   */
  abstract void fill(@NotNull Menu menu);
}
