/*
 * Runs git add -- on the selected paths, the same command the other Stage job builds.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Stages the selected files. */
public class bhg extends CommandJob {
  public bhg(@NotNull aSq repo, @NotNull aSp selection, @NotNull RepoCreator creator) {
    super(repo, selection, "Stage", CommandJob.Needs.PATHS, null, null, new String[] {"add", "--", "{paths}"});
  }
}
