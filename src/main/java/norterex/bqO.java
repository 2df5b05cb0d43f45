package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the folder of the selected file (else the repository) in the file manager. */
public class bqO extends aRL {
  public bqO(@NotNull ExternalTools tools, @NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection) {
    // Same job as boN; only parameter order differs.
    super(new OpenPathJob(repo, selection, OpenPathJob.Kind.SHOW_IN_FILE_MANAGER, tools), context);
  }
}
