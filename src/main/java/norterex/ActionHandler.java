package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/** Fills the drop-down menu of an item each time it opens. */
@FunctionalInterface
interface ActionHandler {
  void fillMenu(@NotNull Menu menu);

  // whether the action can run in the window's current state
  default boolean isEnabled(@NotNull UiContext context) {
    return true;
  }

  // runs the action: by default the handler's menu opens at the pointer
  default void perform(@NotNull UiContext context) {
    final org.eclipse.swt.widgets.Shell shell = context.getShell();
    // Without a shell nothing opens.
    if (shell == null) {
      return;
    }
    final Menu menu = new Menu(shell, org.eclipse.swt.SWT.POP_UP);
    // Disposal waits until after Hide, because an item's Selection arrives after Hide and would be
    // lost.
    menu.addListener(org.eclipse.swt.SWT.Hide, h -> menu.getDisplay().asyncExec(menu::dispose));
    fillMenu(menu);
    menu.setLocation(shell.getDisplay().getCursorLocation());
    menu.setVisible(true);
  }
}
