package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Answers "ping", so a later instance can see that this one is alive.
public final class PingCommandHandler implements CommandHandler {
  @NotNull
  @Override
  public String getName() {
    return "ping";
  }

  @Override
  public boolean handle(@NotNull List<String> arguments) {
    // Arguments are ignored. Returning true is the whole answer.
    return true;
  }
}
