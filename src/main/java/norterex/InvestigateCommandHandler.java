/*
 * handle validates the path argument and builds a DeepGit launch request. It runs the request on
 * the executor and returns true as soon as the work is queued, before the controller has acted.
 */
package norterex;

import java.util.List;
import java.util.concurrent.Executor;

import com.miratra.norterex.LaunchRequest;

import org.jetbrains.annotations.NotNull;

// "investigate file[:line] [anchor-commit]": opens a DeepGit view, or the main window if the
// file is in no repository.
public final class InvestigateCommandHandler implements CommandHandler {
  private final WindowController controller;
  private final Executor executor;

  public InvestigateCommandHandler(@NotNull WindowController controller, @NotNull Executor executor) {
    this.controller = controller;
    this.executor = executor;
  }

  @NotNull
  @Override
  public String getName() {
    return "investigate";
  }

  @Override
  public boolean handle(@NotNull List<String> arguments) {
    final String path = CommandServer.argument(arguments, 0);
    if (path == null) {
      // Without a path, the command is refused and nothing is queued.
      return false;
    }
    // The second argument, if present, becomes the anchor commit.
    final LaunchRequest request = new LaunchRequest(LaunchView.deepGit, path, CommandServer.argument(arguments, 1));
    executor.execute(() -> {
      // Runs on the executor thread, so the fallback main window opens there too.
      if (!controller.performCommand(path, request, null)) {
        controller.openMainWindow(path, false);
      }
    });
    return true;
  }
}
