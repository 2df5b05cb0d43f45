package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Why the last commit of a repository can't be amended; null when it can. */
public final class NameSource {
  public static @Nullable String getName(@NotNull HeadInfo root) {
    // Only NONE and MERGING block amending; every other state gives null.
    switch (root.getState()) {
      case NONE:
        return "There is no commit to amend yet.";
      case MERGING:
        return "A commit can't be amended while a merge, rebase, cherry-pick or revert is in progress.";
      default:
        return null;
    }
  }
}
