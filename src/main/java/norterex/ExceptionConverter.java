package norterex;

import org.jetbrains.annotations.NotNull;

/** Turns failures of helpers into the GitException that commands report. */
public final class ExceptionConverter {
  private ExceptionConverter() {
  }

  /**
   * A GitException passes through unchanged. Any other exception is wrapped with its message and
   * kept as the cause.
   */
  public static @NotNull GitException convert(@NotNull Exception e) {
    return e instanceof GitException ? (GitException) e : new GitException(e.getMessage(), e);
  }
}
