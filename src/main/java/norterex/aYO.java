package norterex;

import org.jetbrains.annotations.NotNull;

/** Marks the conflicts solved: of all conflicting files, or of the selected ones. */
public class aYO extends ConflictJob {
  public aYO(@NotNull aSq repo, @NotNull aSp selection, boolean allFiles) {
    // allFiles true covers every conflicting file; false covers only the selected ones.
    super(repo, selection, ConflictJob.Side.RESOLVED, allFiles);
  }
}
