package norterex;

import org.jetbrains.annotations.NotNull;

/** Tracks the selected files with Git LFS. */
public class aZB extends CommandJob {
  public aZB(@NotNull aSq repo, @NotNull aSp selection) {
    // Writes the patterns to .gitattributes, which then needs a commit as well.
    super(repo, selection, "LFS Track", CommandJob.Needs.PATHS, null, null, new String[] {"lfs", "track", "--", "{paths}"});
  }
}
