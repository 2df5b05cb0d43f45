/*
 * Push job: a repository-level CommandJob that runs plain git push with no confirmation question
 * or prompt.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Pushes the current branch to its upstream. */
public class bcZ extends CommandJob {
  public bcZ(@NotNull aRL repositoryActions, @NotNull aRL pinToInventory, @NotNull com.miratra.norterex.b dialogs, @NotNull aSq repo, @NotNull aSp selection) {
    // Plain git push sends to the configured upstream according to git's push.default.
    super(repo, selection, "Push", CommandJob.Needs.REPOSITORY, null, null, new String[] {"push"});
  }
}
