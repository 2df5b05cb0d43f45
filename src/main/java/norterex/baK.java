package norterex;

import org.jetbrains.annotations.NotNull;

/** Rebases the current branch onto the selected ref or commit. */
public class baK extends aRL {
  public baK(@NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection) {
    // null is the third argument to RebaseJob; baT does the same.
    super(new RebaseJob(repo, selection, null), context);
  }
}
