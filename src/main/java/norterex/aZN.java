/*
 * Builds a cherry-pick CommandJob that needs a selected revision, puts it into the git arguments
 * as {rev}, and hands the job with the context to aRL.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Cherry-picks the selected commit onto the current branch. */
public class aZN extends aRL {
  public aZN(@NotNull bEY context, @NotNull bAc<oF> options, @NotNull bsb questions, @NotNull bsc texts, @NotNull aSq repo, @NotNull aSp selection) {
    super(new CommandJob(repo, selection, "Cherry-Pick", CommandJob.Needs.REVISION, null, null, new String[] {"cherry-pick", "{rev}"}), context);
  }
}
