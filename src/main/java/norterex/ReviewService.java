package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reviews the changes of the current branch against the review base: its commits and their diff. */
public final class ReviewService {
  private final ReviewParameters parameters;

  public ReviewService(@NotNull ReviewParameters parameters) {
    this.parameters = parameters;
  }

  public @NotNull ReviewParameters getParameters() {
    return parameters;
  }

  // the commits under review, one line each; null when git fails
  public @Nullable String commits(@NotNull UiContext context) {
    // Two dots: commits reachable from HEAD but not from the base.
    return context.query("Review", "log", "--format=%h %an %s", parameters.getBase() + "..HEAD");
  }

  public @Nullable String diff(@NotNull UiContext context) {
    // Three dots: the diff from the merge base of base and HEAD to HEAD, so changes made on the
    // base since branching are left out.
    return context.query("Review", "diff", parameters.getBase() + "...HEAD");
  }
}
