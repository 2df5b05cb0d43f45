package norterex;

import org.jetbrains.annotations.NotNull;

/** An input that is not valid; without a message it blocks silently. */
public class ValidationException extends RuntimeException {
  public ValidationException() {
    // The cast picks the String constructor; a null message is what makes the block silent.
    super((String)null);
  }

  public ValidationException(@NotNull String message) {
    super(message);
  }
}
