package norterex;

import org.jetbrains.annotations.NotNull;

/** Rebases the current branch onto the selected ref or commit. */
public class baT extends aRL {
  public baT(@NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection) {
    // Same job as baK: RebaseJob with null as its third argument.
    super(new RebaseJob(repo, selection, null), context);
  }
}
