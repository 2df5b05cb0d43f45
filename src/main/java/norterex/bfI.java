package norterex;

import org.jetbrains.annotations.NotNull;

/** Stashes the local changes with a message asked for and the options of the stash settings. */
public class bfI extends StashSaveJob {
  public bfI(@NotNull bga quickStash, @NotNull StashSettings settings, @NotNull aSq repo, @NotNull aSp selection, @NotNull bEY context) {
    // Differs from bga only in the true flag and the given settings.
    super(repo, selection, true, settings);
  }
}
