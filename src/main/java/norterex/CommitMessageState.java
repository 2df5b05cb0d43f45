package norterex;

import org.jetbrains.annotations.NotNull;

/** The commit message being written in a repository window: its summary line and the details. */
final class CommitMessageState {
  /**
   * A shared empty state: both strings are empty, never null.
   */
  static final CommitMessageState EMPTY = new CommitMessageState("", "");

  @NotNull final String message;
  @NotNull final String details;

  CommitMessageState(@NotNull String message, @NotNull String details) {
    this.message = message;
    this.details = details;
  }
}
