package norterex;

import org.jetbrains.annotations.NotNull;

/** Ignores the selected files (.gitignore). */
public class beE extends IgnoreJob {
  public beE(@NotNull aSq repo, @NotNull aSp selection) {
    // All behaviour comes from IgnoreJob; bhv is built the same way.
    super(repo, selection);
  }
}
