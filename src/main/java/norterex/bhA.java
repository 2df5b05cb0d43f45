package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens the selected file with its program. */
public class bhA extends OpenPathJob {
  public bhA(@NotNull nH navigation, @NotNull aSq repo, @NotNull aSp selection) {
    // A new ExternalTools per job; boN and bqO take one from outside instead.
    super(repo, selection, OpenPathJob.Kind.OPEN_FILE, new ExternalTools());
  }
}
