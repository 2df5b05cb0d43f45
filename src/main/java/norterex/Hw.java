package norterex;

import org.jetbrains.annotations.NotNull;

/** Checks for the latest build, including builds newer than the released version. */
public final class Hw extends Hy {
  /**
   * Always passes true, so this check also reports builds newer than the released version.
   */
  public Hw(@NotNull Hf updater, @NotNull aDN checker, @NotNull Callback window, boolean latestBuild) {
    super(updater, checker, window, latestBuild);
  }
}
