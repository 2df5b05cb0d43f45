package norterex;

import org.jetbrains.annotations.NotNull;

/** Makes the item that shows the folder of the selected file (else the repository) in the file manager. */
public final class aZE {
  private aZE() {
  }

  @NotNull
  public static Trigger a(@NotNull ExternalTools tools, @NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection) {
    // Unlike aZG's OPEN_REPOSITORY, SHOW_IN_FILE_MANAGER starts at the selected file's folder.
    return new aRL(new OpenPathJob(repo, selection, OpenPathJob.Kind.SHOW_IN_FILE_MANAGER, tools), context);
  }
}
