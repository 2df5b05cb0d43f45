package norterex;

import org.jetbrains.annotations.NotNull;

/** Discards the changes of the selected files, back to HEAD. */
public class bdI extends CommandJob {
  public bdI(@NotNull aSq repo, @NotNull aSp selection) {
    // Restores index and working tree from HEAD; "--" keeps paths from being read as revisions.
    super(repo, selection, "Discard", CommandJob.Needs.PATHS, "Discard the changes of the selected files? They cannot be restored.", null, new String[] {"checkout", "HEAD", "--", "{paths}"});
  }
}
