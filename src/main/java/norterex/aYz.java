package norterex;

import org.jetbrains.annotations.NotNull;

/** Takes our side of the conflicts: of all conflicting files, or of the selected ones. */
public class aYz extends ConflictJob {
  public aYz(@NotNull aSq repo, @NotNull aSp selection, boolean allFiles) {
    // OURS is the current branch in a merge, and the upstream side in a rebase.
    super(repo, selection, ConflictJob.Side.OURS, allFiles);
  }
}
