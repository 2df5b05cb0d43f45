package norterex;

import org.jetbrains.annotations.NotNull;

/** What a review compares: the base the current branch's changes are reviewed against (the upstream by default). */
public final class ReviewParameters {
  /**
   * Git's notation for the current branch's upstream. Volatile so a base set on one thread is seen
   * by the next query on another.
   */
  private volatile String base = "@{upstream}";

  public @NotNull String getBase() {
    return base;
  }

  public void setBase(@NotNull String base) {
    this.base = base;
  }
}
