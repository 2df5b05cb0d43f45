/*
 * Undo Last Commit action: an aRL around a repository-level CommandJob that asks first and then
 * runs git reset --soft HEAD~1.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Undoes the last commit, keeping its changes staged. */
public class baL extends aRL {
  public baL(@NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection, @NotNull boi parentWindow) {
    // --soft moves HEAD back one commit, while the index and working tree keep that commit's
    // changes.
    super(new CommandJob(repo, selection, "Undo Last Commit", CommandJob.Needs.REPOSITORY, "Undo the last commit? Its changes stay staged.", null,
                         new String[] {"reset", "--soft", "HEAD~1"}), context);
  }
}
