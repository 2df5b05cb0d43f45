package norterex;

import org.jetbrains.annotations.Nullable;

public class GitException extends Exception {
  private final @Nullable String details;

  public GitException(String message) {
    this(message, (String) null);
  }

  public GitException(String message, @Nullable String details) {
    super(message);
    this.details = details;
  }

  public GitException(Throwable cause) {
    super(cause.getMessage(), cause);
    this.details = null;
  }

  public GitException(String message, Throwable cause) {
    super(message, cause);
    this.details = null;
  }

  public @Nullable String getDetails() {
    return details;
  }
}
