package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens a terminal in the folder of the selected file (else in the repository root). */
public class aQy extends aRL {
  public aQy(@NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection) {
    // All the work is in the job; this only binds it to the window's context.
    super(new OpenPathJob(repo, selection, OpenPathJob.Kind.TERMINAL, new ExternalTools()), context);
  }
}
