package norterex;

import org.jetbrains.annotations.NotNull;

/** Cleans up tags: removes local tags that are gone on the remotes. */
public class bgS extends CommandJob {
  public bgS(@NotNull aSq repo, @NotNull aSp selection) {
    // --prune-tags deletes local tags missing on the remotes, hence the question first.
    super(repo, selection, "Clean Up Tags", CommandJob.Needs.REPOSITORY, "Remove the local tags that no remote has?", null, new String[] {"fetch", "--all", "--prune", "--prune-tags"});
  }
}
