/*
 * Runs git add on the selected paths; the -- stops a path starting with a dash from being read as
 * an option.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Stages the selected files. */
public class bfw extends CommandJob {
  public bfw(@NotNull aSq repo, @NotNull aSp selection) {
    super(repo, selection, "Stage", CommandJob.Needs.PATHS, null, null, new String[] {"add", "--", "{paths}"});
  }
}
