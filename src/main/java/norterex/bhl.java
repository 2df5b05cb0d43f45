/*
 * Unstages with git reset -q HEAD -- on the selected paths: their index entries go back to HEAD
 * and the working files stay as they are.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Unstages the selected files. */
public class bhl extends CommandJob {
  public bhl(@NotNull aSq repo, @NotNull aSp selection) {
    super(repo, selection, "Unstage", CommandJob.Needs.PATHS, null, null, new String[] {"reset", "-q", "HEAD", "--", "{paths}"});
  }
}
