/*
 * Handles the "open" command of the command server. With no path argument it activates the
 * existing window; otherwise it opens the main window for that path.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// "open [path]": opens the main window for the path, or just activates it.
public final class OpenRepositoryHandler implements CommandHandler {
  private final WindowController controller;

  public OpenRepositoryHandler(@NotNull WindowController controller) {
    this.controller = controller;
  }

  @NotNull
  @Override
  public String getName() {
    return "open";
  }

  @Override
  public boolean handle(@NotNull List<String> arguments) {
    final String path = CommandServer.argument(arguments, 0);
    if (path == null) {
      controller.activate();
    } else {
      controller.openMainWindow(path, false);
    }
    // The command counts as handled in both branches.
    return true;
  }
}
