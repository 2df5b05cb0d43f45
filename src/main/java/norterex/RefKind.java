package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a ref's repository does with the comment lines of commit messages. */
public enum RefKind {
  /** Accepts a ref whose commits drop comment lines. */
  FILTER,
  /** Gives the prefix of comment lines. */
  PREFIX;

  /** The ref if its commits drop comment lines, else null (also for no ref). */
  public @Nullable RefInfo match(@Nullable RefInfo ref) {
    // FILTER and PREFIX share this method, so the constant used does not change the result.
    return ref != null && !ref.keepsComments() ? ref : null;
  }

  public @NotNull String getPrefix(@NotNull RefInfo ref) {
    // RefInfo.of never gives an empty prefix.
    return ref.getCommentPrefix();
  }
}
