/*
 * Immutable value naming where a review comment sits.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Where a review comment sits: file, position in the pull request's diff, side. */
public final class ReviewPosition {
  @NotNull private final RepoPath path;
  private final int position;
  private final boolean leftSide;

  private ReviewPosition(@NotNull RepoPath path, int position, boolean leftSide) {
    this.path = path;
    this.position = position;
    this.leftSide = leftSide;
  }

  /**
   * The constructor is private, so this is the only way to build one; values are kept as given,
   * with no range check on position.
   */
  @NotNull
  public static ReviewPosition create(@NotNull RepoPath path, int position, boolean leftSide) {
    return new ReviewPosition(path, position, leftSide);
  }

  @NotNull
  public RepoPath getPath() {
    return path;
  }

  public int getPosition() {
    return position;
  }

  public boolean isLeftSide() {
    return leftSide;
  }
}
