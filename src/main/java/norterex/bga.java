/*
 * Stashes the local changes through StashSaveJob with the flag false and a fresh StashSettings.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Stashes the local changes. */
public class bga extends StashSaveJob {
  public bga(@NotNull aSq repo, @NotNull aSp selection) {
    super(repo, selection, false, new StashSettings());
  }
}
