/*
 * Revert action: an aRL around a CommandJob that needs a selected revision, asks first, then runs
 * git revert on it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Reverts the selected commit with a new commit. */
public class baz extends aRL {
  public baz(@NotNull bEY context, @NotNull bAc<oG> options, @NotNull bsb questions, @NotNull bsc texts, @NotNull aSq repo, @NotNull aSp selection) {
    // --no-edit makes git use its default revert message without opening an editor.
    super(new CommandJob(repo, selection, "Revert", CommandJob.Needs.REVISION, "Revert the commit {rev}?", null, new String[] {"revert", "--no-edit", "{rev}"}), context);
  }
}
