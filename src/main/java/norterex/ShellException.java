/*
 * A checked exception with a message, with or without a cause, raised when the shell environment
 * cannot be read.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ShellException extends Exception {
  public ShellException(@NotNull String message) {
    super(message);
  }

  public ShellException(@NotNull String message, @NotNull Throwable cause) {
    super(message, cause);
  }
}
