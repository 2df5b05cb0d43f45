package norterex;

import org.jetbrains.annotations.NotNull;

/** Cleans up worktrees: removes the records of worktrees whose directories are gone. */
public class bgV extends CommandJob {
  public bgV(@NotNull aSq repo, @NotNull aSp selection) {
    // Only the records go; no working directory is touched.
    super(repo, selection, "Clean Up Worktrees", CommandJob.Needs.REPOSITORY, null, null, new String[] {"worktree", "prune"});
  }
}
