package norterex;

import org.jetbrains.annotations.NotNull;

/** Creates a branch at the selected commit or ref (else HEAD) and checks it out. */
public class aTm extends aRL {
  public aTm(@NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection) {
    // Same command as aTV; checkout -b fails when the name exists.
    super(new CommandJob(repo, selection, "New Branch", CommandJob.Needs.REPOSITORY, null, "Name of the new branch at {start}:", new String[] {"checkout", "-b", "{name}", "{start}"}), context);
  }
}
