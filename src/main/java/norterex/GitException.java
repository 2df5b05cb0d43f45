/*
 * Carries a message plus optional details text. Only the message-and-details constructor sets
 * details; every other constructor leaves them null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public class GitException extends UnsupportedRepoException {
  private final @Nullable String details;

  // a failure without message of its own, e.g. a cancellation
  protected GitException() {
    this("cancelled");
  }

  public GitException(String message) {
    this(message, (String) null);
  }

  public GitException(String message, @Nullable String details) {
    super(message);
    this.details = details;
  }

  public GitException(Throwable cause) {
    // The message is the cause's own message, which may be null.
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
