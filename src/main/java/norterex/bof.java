package norterex;

import org.jetbrains.annotations.NotNull;

/** Melts the selected commit into its parent, keeping the message of the parent. */
public class bof extends aRL {
  public bof(@NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection, @NotNull boi parentWindow) {
    // FIXUP drops the selected commit's message; boV's SQUASH keeps both.
    super(new RewriteJob(repo, selection, RewriteJob.Kind.FIXUP), context);
  }
}
