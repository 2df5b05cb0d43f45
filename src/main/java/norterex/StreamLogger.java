/*
 * Writes log messages of at least a minimum level to a PrintStream, one line per message, followed
 * by the stack trace if there is one.
 */
package norterex;

import java.io.PrintStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A logger writing to a stream, for messages of at least the given level. */
public final class StreamLogger extends Logger2 {
  private final PrintStream out;
  private final LogLevel minLevel;

  public StreamLogger(@NotNull PrintStream out, @NotNull LogLevel minLevel) {
    super("norterex.stream");
    this.out = out;
    this.minLevel = minLevel;
  }

  @Override
  protected boolean isEnabled(@NotNull LogLevel level) {
    // Enum compareTo follows declaration order, so minLevel and every level declared after it
    // pass.
    return level.compareTo(minLevel) >= 0;
  }

  @Override
  protected void log(@NotNull LogLevel level, String message, @Nullable Throwable t) {
    // The level is checked again here because log can be reached without a prior isEnabled call.
    if (!isEnabled(level)) {
      return;
    }
    // The line is the level name, a space and the message; a null message prints as "null".
    out.println(level + " " + message);
    if (t != null) {
      t.printStackTrace(out);
    }
  }
}
