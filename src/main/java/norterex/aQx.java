package norterex;

import org.jetbrains.annotations.NotNull;

/** Copies the full paths of the selected files (else of the repository root). */
public class aQx extends aRL {
  public aQx(@NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection) {
    // All the work is in the job; this only binds it to the window's context.
    super(new CopyPathJob(repo, selection, true), context);
  }
}
