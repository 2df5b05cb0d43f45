package norterex;

import org.jetbrains.annotations.NotNull;

/** Takes their side of the conflicts: of all conflicting files, or of the selected ones. */
public class aYC extends ConflictJob {
  public aYC(@NotNull aSq repo, @NotNull aSp selection, boolean allFiles) {
    // allFiles true takes every conflicting file and ignores the selection.
    super(repo, selection, ConflictJob.Side.THEIRS, allFiles);
  }
}
