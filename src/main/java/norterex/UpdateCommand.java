package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The "check for updates" command of the about dialog and the menu.
public final class UpdateCommand {
  private UpdateCommand() {
  }

  /**
   * Only asks the controller to check for updates.
   */
  public static void run(@NotNull WindowController controller, @Nullable Callback callback) {
    controller.checkForUpdates();
  }
}
