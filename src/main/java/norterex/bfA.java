/*
 * Unstage job: it runs git reset -q HEAD on the selected paths, restoring their index entries from
 * HEAD.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Unstages the selected files. */
public class bfA extends CommandJob {
  public bfA(@NotNull aSq repo, @NotNull aSp selection) {
    super(repo, selection, "Unstage", CommandJob.Needs.PATHS, null, null, new String[] {"reset", "-q", "HEAD", "--", "{paths}"});
  }
}
