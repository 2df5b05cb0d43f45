package norterex;

import org.jetbrains.annotations.NotNull;

/** Sets up Git LFS in the repository. */
public class aZs extends CommandJob {
  public aZs(@NotNull aSq repo, @NotNull aSp selection) {
    // --local writes the LFS hooks and filters into this repository's config only.
    super(repo, selection, "LFS Install", CommandJob.Needs.REPOSITORY, null, null, new String[] {"lfs", "install", "--local"});
  }
}
