package norterex;

import org.jetbrains.annotations.NotNull;

/** Reverts the selected commit in the working tree and index only, without committing. */
public class bex extends CommandJob {
  public bex(@NotNull aSq repo, @NotNull aSp selection) {
    // --no-commit leaves the reverse changes staged for a later commit.
    super(repo, selection, "Revert Without Commit", CommandJob.Needs.REVISION, null, null, new String[] {"revert", "--no-commit", "{rev}"});
  }
}
