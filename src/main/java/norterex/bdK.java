package norterex;

import org.jetbrains.annotations.NotNull;

/** Synchronizes the current branch with its upstream: pulls, then pushes. */
public class bdK extends CommandJob {
  public bdK(@NotNull aSq repo, @NotNull aSp selection) {
    // Pull runs first, then push; --no-edit takes the default merge message without an editor.
    super(repo, selection, "Sync", CommandJob.Needs.REPOSITORY, null, null, new String[] {"pull", "--no-edit"}, new String[] {"push"});
  }
}
