package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the selected file in the file manager. */
public class bhD extends OpenPathJob {
  public bhD(@NotNull nH navigation, @NotNull aSq repo, @NotNull aSp selection) {
    // A new ExternalTools per job, as in bhA.
    super(repo, selection, OpenPathJob.Kind.SHOW_IN_FILE_MANAGER, new ExternalTools());
  }
}
