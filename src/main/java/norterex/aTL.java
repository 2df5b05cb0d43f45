/*
 * Configures a CommandJob that prompts for a new name and then runs git branch -m with the
 * selected branch and that name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Renames the selected local branch. */
public class aTL extends CommandJob {
  public aTL(@NotNull aSq repo, @NotNull aSp selection) {
    super(repo, selection, "Rename Branch", CommandJob.Needs.BRANCH, null, "New name of {branch}:", new String[] {"branch", "-m", "{branch}", "{name}"});
  }
}
