package norterex;

import org.jetbrains.annotations.NotNull;

/** Makes the handlers that open the repository's Git configuration and the user's global one in the editor. */
public final class bGJ {
  private bGJ() {
  }

  @NotNull
  public static boZ a(@NotNull awh globalConfig, boolean ignoreWhitespace, @NotNull bEW changedFiles, @NotNull aSq repo, @NotNull aSp selection) {
    // Only repo and selection reach the job. a passes false where b passes true, and each call
    // makes a new ExternalTools.
    return new ConfigEditJob(repo, selection, false, new ExternalTools());
  }

  @NotNull
  public static boZ b(@NotNull awh globalConfig, boolean ignoreWhitespace, @NotNull bEW changedFiles, @NotNull aSq repo, @NotNull aSp selection) {
    return new ConfigEditJob(repo, selection, true, new ExternalTools());
  }
}
