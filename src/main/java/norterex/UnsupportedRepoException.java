package norterex;

import org.jetbrains.annotations.Nullable;

/** A repository operation that could not be done; the base of the Git failures. */
public class UnsupportedRepoException extends Exception {
  /**
   * Checked, so every caller must handle it or declare it.
   */
  public UnsupportedRepoException(@Nullable String message) {
    super(message);
  }

  public UnsupportedRepoException(@Nullable String message, @Nullable Throwable cause) {
    super(message, cause);
  }
}
