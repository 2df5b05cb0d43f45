package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository's HEAD ref with what its config says about commit messages: the comment character
 * (core.commentChar, "#" by default) and whether commit.cleanup keeps comment lines.
 */
public final class RefInfo {
  @Nullable private final String name;
  @NotNull private final String commentPrefix;
  private final boolean keepsComments;

  RefInfo(@Nullable String name, @NotNull String commentPrefix, boolean keepsComments) {
    this.name = name;
    this.commentPrefix = commentPrefix;
    this.keepsComments = keepsComments;
  }

  static @NotNull RefInfo of(@NotNull HeadInfo head) {
    final RefName branch = head.getCurrentBranch();
    final Config config = head.getConfig();
    // A repository without config reads as all defaults.
    String comment = config != null ? config.getString("core", null, "commentChar") : null;
    // An empty value and "auto" count as unset, so the prefix that is stored is never empty.
    if (comment == null || comment.isEmpty() || "auto".equals(comment)) {
      comment = "#";
    }
    final String cleanup = config != null ? config.getString("commit", null, "cleanup") : null;
    // Only verbatim and whitespace keep comment lines; any other or missing cleanup value counts
    // as dropping them.
    final boolean keeps = "verbatim".equals(cleanup) || "whitespace".equals(cleanup);
    // With a detached HEAD there is no branch, so the name is null.
    return new RefInfo(branch != null ? branch.getFullId() : null, comment, keeps);
  }

  /** The full ref name, null when HEAD is detached. */
  public @Nullable String getName() {
    return name;
  }

  /** What comment lines start with. */
  public @NotNull String getCommentPrefix() {
    return commentPrefix;
  }

  /** Whether Git keeps comment lines in the commit message. */
  public boolean keepsComments() {
    return keepsComments;
  }
}
