package norterex;

import org.jetbrains.annotations.NotNull;

/** The message editor of the merge commit that concludes a merge. */
public final class aYs extends MessageEditor {
  public aYs(@NotNull aSq repo, @NotNull aSp selection) {
    // Only MERGE_MSG, unlike aYc, which also looks in the rebase directories.
    super(repo, selection, "MERGE_MSG");
  }
}
