/*
 * Amends the last commit's message with git commit --amend --only -m; --only with no paths keeps
 * staged changes out of the commit.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Changes the message of the last commit. */
public class bfb extends CommandJob {
  public bfb(@NotNull aSq repo, @NotNull aSp selection) {
    super(repo, selection, "Edit Last Message", CommandJob.Needs.REPOSITORY, null, "New message of the last commit:", new String[] {"commit", "--amend", "--only", "-m", "{name}"});
  }
}
