package norterex;

import org.jetbrains.annotations.NotNull;

/** Ignores the selected files (.gitignore). */
public class bhv extends IgnoreJob {
  public bhv(@NotNull aSq repo, @NotNull aSp selection) {
    // Built the same way as beE.
    super(repo, selection);
  }
}
