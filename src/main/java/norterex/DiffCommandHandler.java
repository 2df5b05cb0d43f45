package norterex;

import java.util.List;

import com.miratra.norterex.LaunchRequest;

import org.jetbrains.annotations.NotNull;

// "diff file[:line] [anchor-commit]": opens the working tree view of the file's repository, which
// shows the file's changes.
public final class DiffCommandHandler implements CommandHandler {
  private final WindowController controller;

  public DiffCommandHandler(@NotNull WindowController controller) {
    this.controller = controller;
  }

  @NotNull
  @Override
  public String getName() {
    return "diff";
  }

  @Override
  public boolean handle(@NotNull List<String> arguments) {
    final String path = CommandServer.argument(arguments, 0);
    // Fails when there is no first argument; the second argument, the anchor commit, may be
    // missing.
    return path != null && controller.performCommand(path, new LaunchRequest(LaunchView.wt, path, CommandServer.argument(arguments, 1)), null);
  }
}
