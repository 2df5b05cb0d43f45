/*
 * Handles the log command. With a path argument it asks the controller to open the log view of
 * that path, anchored at the optional second argument. Without a path, or when the controller
 * refuses the request, it opens the main window instead, and handle always returns true.
 */
package norterex;

import java.util.List;

import com.miratra.norterex.LaunchRequest;

import org.jetbrains.annotations.NotNull;

// "log [path] [anchor-commit]": opens the log window.
public final class LogCommandHandler implements CommandHandler {
  private final WindowController controller;

  public LogCommandHandler(@NotNull WindowController controller) {
    this.controller = controller;
  }

  @NotNull
  @Override
  public String getName() {
    return "log";
  }

  @Override
  public boolean handle(@NotNull List<String> arguments) {
    final String path = CommandServer.argument(arguments, 0);
    if (path == null || !controller.performCommand(path, new LaunchRequest(LaunchView.log, path, CommandServer.argument(arguments, 1)), null)) {
      controller.openMainWindow(path, true);
    }
    return true;
  }
}
