package norterex;

import org.jetbrains.annotations.NotNull;

/** Melts the selected commit into its parent, joining both messages. */
public class boV extends aRL {
  public boV(@NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection, @NotNull boi parentWindow) {
    // SQUASH joins both messages; bof's FIXUP keeps only the parent's.
    super(new RewriteJob(repo, selection, RewriteJob.Kind.SQUASH), context);
  }
}
