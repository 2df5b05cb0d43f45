package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the selected commit: its message and changed files. */
public class aRo extends OutputJob {
  public aRo(@NotNull LabelLookup pathLabels, @NotNull aSq repo, @NotNull aSp selection) {
    // {rev} is the selected commit; --stat lists each changed file with its changed-line counts.
    super(repo, selection, "Show Commit", false, "show", "--stat", "{rev}");
  }
}
