package norterex;

import org.jetbrains.annotations.NotNull;

/** Amends the last commit with the staged changes, keeping its message. */
public class bej extends CommandJob {
  public bej(@NotNull aSq repo, @NotNull aSp selection) {
    // --no-edit keeps the old message; only changes already staged are added.
    super(repo, selection, "Amend", CommandJob.Needs.REPOSITORY, "Amend the last commit with the staged changes?", null, new String[] {"commit", "--amend", "--no-edit"});
  }
}
