package norterex;

import org.jetbrains.annotations.NotNull;

/** Discards the local changes of the selected files. */
public class bho extends CommandJob {
  public bho(@NotNull aSq repo, @NotNull aSp selection) {
    // Overwrites local edits with no undo, hence the question before running.
    super(repo, selection, "Discard", CommandJob.Needs.PATHS, "Discard the changes of the selected files? They cannot be restored.", null, new String[] {"checkout", "HEAD", "--", "{paths}"});
  }
}
