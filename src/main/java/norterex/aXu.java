package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the staged changes of the selected files. */
public class aXu extends OutputJob {
  public aXu(@NotNull aSq repo, @NotNull aSp selection) {
    // --cached compares the index with HEAD, not with the working tree.
    super(repo, selection, "Staged Changes", true, "diff", "--cached", "--", "{paths}");
  }
}
