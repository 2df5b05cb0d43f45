package norterex;

import org.jetbrains.annotations.NotNull;

/** Cherry-picks the selected commit onto the current branch. */
public class aZV extends aRL {
  public aZV(@NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection) {
    // Same command as aZN; conflicts stop with the cherry-pick in progress.
    super(new CommandJob(repo, selection, "Cherry-Pick", CommandJob.Needs.REVISION, null, null, new String[] {"cherry-pick", "{rev}"}), context);
  }
}
