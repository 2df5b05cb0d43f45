package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Exits this instance when a newer start asks for it.
public final class ExitCommandHandler implements CommandHandler {
  @NotNull
  @Override
  public String getName() {
    // The name this handler answers to.
    return "exit";
  }

  @Override
  public boolean handle(@NotNull List<String> arguments) {
    // The arguments are ignored, and the command is always reported as handled.
    WindowController.exit();
    return true;
  }
}
