package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// A command that the CommandServer runs for a second instance. Command names in use:
// "ping", "open", "log", "blame", "diff", "deepgit", "clone", "add", "investigate",
// "preferences", "exit", "add-tool" (ToolCommandHandler), "activate" (ActivationCommandHandler).
public interface CommandHandler {
  /**
   * The server gives a request to the first handler whose name equals its command exactly, case
   * included.
   */
  @NotNull
  String getName();

  // Runs the command; false or an exception means the request was not handled.
  boolean handle(@NotNull List<String> arguments) throws Exception;
}
