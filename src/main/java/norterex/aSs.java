package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens the selected file in the program the system has for it. */
public class aSs extends aRL {
  public aSs(@NotNull bEY context, @NotNull ExternalTools tools, @NotNull aSq repo, @NotNull aSp selection) {
    // OPEN_FILE picks the system-program mode of the shared OpenPathJob.
    super(new OpenPathJob(repo, selection, OpenPathJob.Kind.OPEN_FILE, tools), context);
  }
}
