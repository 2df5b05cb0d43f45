/*
 * Handles the "deepgit" command: the first argument is the path, and the optional second is passed
 * along with it in a deepGit launch request to the window controller.
 */
package norterex;

import java.util.List;

import com.miratra.norterex.LaunchRequest;

import org.jetbrains.annotations.NotNull;

// "deepgit file[:line] [anchor-commit]": opens a DeepGit view for the file.
public final class DeepGitCommandHandler implements CommandHandler {
  private final WindowController controller;

  public DeepGitCommandHandler(@NotNull WindowController controller) {
    this.controller = controller;
  }

  @NotNull
  @Override
  public String getName() {
    return "deepgit";
  }

  @Override
  public boolean handle(@NotNull List<String> arguments) {
    final String path = CommandServer.argument(arguments, 0);
    // Without a path argument the command is not handled and false is returned.
    return path != null && controller.performCommand(path, new LaunchRequest(LaunchView.deepGit, path, CommandServer.argument(arguments, 1)), null);
  }
}
