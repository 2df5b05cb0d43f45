/*
 * Switches full screen: the constructor checks the item to match the shared WindowState, and
 * perform stores the item's selection there, then applies it to the active window's shell.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** A check item that shows the active window full screen or not. */
class WindowStateAction extends Trigger {
  private final WindowModel windowModel;
  private final WindowState windowState;

  WindowStateAction(@NotNull WindowModel windowModel, @NotNull WindowState windowState) {
    this.windowModel = windowModel;
    this.windowState = windowState;
    setText("Full Screen");
    setSelected(windowState.isFullScreen());
  }

  @Override
  protected void perform() {
    // The state is stored first, so it still changes when no active shell exists.
    windowState.setFullScreen(isSelected());
    final Shell shell = SwtUtil.getWindowManager().getActiveWindow().getShell();
    if (shell != null) {
      shell.setFullScreen(isSelected());
    }
  }
}
