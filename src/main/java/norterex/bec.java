package norterex;

import org.jetbrains.annotations.NotNull;

/** Fetches from all remotes, pruning deleted remote branches. */
public class bec extends CommandJob {
  public bec(@NotNull aSq repo, @NotNull aSp selection) {
    // --prune drops remote-tracking branches whose branches are gone on the remote.
    super(repo, selection, "Fetch", CommandJob.Needs.REPOSITORY, null, null, new String[] {"fetch", "--all", "--prune"});
  }
}
