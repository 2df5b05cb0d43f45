package norterex;

import org.jetbrains.annotations.NotNull;

/** Concludes the merge with a commit whose message is edited first. */
public class aYF extends CommitWithMessageJob {
  public aYF(@NotNull aYs editor, @NotNull aSq repo, @NotNull aSp selection) {
    // The commit's message comes from MERGE_MSG through the given editor.
    super(repo, selection, editor, false);
  }
}
