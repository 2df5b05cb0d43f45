package norterex;

import java.util.List;

import com.miratra.norterex.LaunchRequest;

import org.jetbrains.annotations.NotNull;

// "diff file[:line] [anchor-commit]": opens the log for the file.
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
    return path != null && controller.performCommand(path, new LaunchRequest(LaunchView.log, path, CommandServer.argument(arguments, 1)), null);
  }
}
