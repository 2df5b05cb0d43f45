package norterex;

import org.jetbrains.annotations.NotNull;

/** An item was put twice below one node of the branches tree. */
public final class DuplicateItemException extends IllegalStateException {
  /**
   * As an IllegalStateException it is unchecked, so callers need not declare it.
   */
  public DuplicateItemException(@NotNull String message) {
    super(message);
  }
}
