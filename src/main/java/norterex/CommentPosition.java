package norterex;

import org.jetbrains.annotations.NotNull;

/** A line of a file in a commit's diff that a comment is anchored at; leftSide: the old version. */
public final class CommentPosition {
  @NotNull private final RepoPath path;
  /**
   * The line number refers to the old file when leftSide is true, otherwise to the new one.
   */
  private final int line;
  private final boolean leftSide;

  public CommentPosition(@NotNull RepoPath path, int line, boolean leftSide) {
    this.path = path;
    this.line = line;
    this.leftSide = leftSide;
  }

  @NotNull
  public RepoPath getPath() {
    return path;
  }

  public int getLine() {
    return line;
  }

  public boolean isLeftSide() {
    return leftSide;
  }
}
