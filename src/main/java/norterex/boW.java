package norterex;

import org.jetbrains.annotations.NotNull;

/** Stops a rebase at the selected commit, to change it and continue. */
public class boW extends aRL {
  public boW(@NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection, @NotNull boi parentWindow) {
    // Same RewriteJob as boV and bof, with kind EDIT.
    super(new RewriteJob(repo, selection, RewriteJob.Kind.EDIT), context);
  }
}
