package norterex;

import org.jetbrains.annotations.NotNull;

/** Removes the selected files from the index and the working tree. */
public class bhr extends CommandJob {
  public bhr(@NotNull aSq repo, @NotNull aSp selection) {
    // -r lets selected directories go too; files leave both disk and index.
    super(repo, selection, "Remove", CommandJob.Needs.PATHS, "Remove the selected files?", null, new String[] {"rm", "-r", "--", "{paths}"});
  }
}
