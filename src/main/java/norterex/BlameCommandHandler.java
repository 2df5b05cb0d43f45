/*
 * Handles the "blame" command: the first argument is the file, optionally with ":line", and the
 * optional second argument is the anchor commit. Both go to the window controller as a blame
 * launch request.
 */
package norterex;

import java.util.List;

import com.miratra.norterex.LaunchRequest;

import org.jetbrains.annotations.NotNull;

// "blame file[:line] [anchor-commit]": opens a blame for the file.
public final class BlameCommandHandler implements CommandHandler {
  private final WindowController controller;

  public BlameCommandHandler(@NotNull WindowController controller) {
    this.controller = controller;
  }

  @NotNull
  @Override
  public String getName() {
    return "blame";
  }

  @Override
  public boolean handle(@NotNull List<String> arguments) {
    final String path = CommandServer.argument(arguments, 0);
    // Returns false when there is no file argument; otherwise the result is whatever the
    // controller returns.
    return path != null && controller.performCommand(path, new LaunchRequest(LaunchView.blame, path, CommandServer.argument(arguments, 1)), null);
  }
}
