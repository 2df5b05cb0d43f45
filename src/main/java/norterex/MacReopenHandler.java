// Stand-in: reacting to the macOS dock "reopen" event needs macOS-only native support.
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public final class MacReopenHandler {

  private MacReopenHandler() {
  }

  /**
   * Registers nothing; onReopen is not run by this method.
   */
  public static void install(@NotNull Display display, @NotNull Runnable onReopen) {
  }
}
