package norterex;

import org.jetbrains.annotations.NotNull;

/** Makes the item that shows the repository in the file manager. */
public final class aZG {
  private aZG() {
  }

  @NotNull
  public static Trigger a(@NotNull ExternalTools tools, @NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection) {
    // Same job as aZE, but OPEN_REPOSITORY does not use the selected file.
    return new aRL(new OpenPathJob(repo, selection, OpenPathJob.Kind.OPEN_REPOSITORY, tools), context);
  }
}
