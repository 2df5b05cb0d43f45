package norterex;

import org.jetbrains.annotations.NotNull;

/** Adds a tag at the selected commit or ref (else HEAD). */
public class aTX extends aRL {
  public aTX(@NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection) {
    // Same command as aTW: a lightweight tag, which fails on an existing name.
    super(new CommandJob(repo, selection, "Add Tag", CommandJob.Needs.REPOSITORY, null, "Name of the new tag at {start}:", new String[] {"tag", "{name}", "{start}"}), context);
  }
}
