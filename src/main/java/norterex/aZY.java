package norterex;

import org.jetbrains.annotations.NotNull;

/** Reverts the selected commit with a new commit. */
public class aZY extends aRL {
  public aZY(@NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection) {
    // --no-edit takes Git's default revert message; the question is asked before running.
    super(new CommandJob(repo, selection, "Revert", CommandJob.Needs.REVISION, "Revert the commit {rev}?", null, new String[] {"revert", "--no-edit", "{rev}"}), context);
  }
}
