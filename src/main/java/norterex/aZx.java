package norterex;

import org.jetbrains.annotations.NotNull;

/** Downloads the Git LFS files of the current commit. */
public class aZx extends CommandJob {
  public aZx(@NotNull aSq repo, @NotNull aSp selection) {
    // Fetches the LFS objects for the current commit's pointers and checks them out.
    super(repo, selection, "LFS Pull", CommandJob.Needs.REPOSITORY, null, null, new String[] {"lfs", "pull"});
  }
}
