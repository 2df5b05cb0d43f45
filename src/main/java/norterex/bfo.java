package norterex;

import org.jetbrains.annotations.NotNull;

/** Switches skip-worktree of the selected files. */
public class bfo extends IndexFlagJob {
  public bfo(@NotNull aSq repo, @NotNull aSp selection) {
    // true here is the skip-worktree flag.
    super(repo, selection, true);
  }
}
