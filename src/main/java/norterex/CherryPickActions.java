/*
 * Builds a handler that cherry-picks all selected commits in one git call. It is enabled only when
 * a commit is selected and the lookup has a current ref.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Makes the cherry-pick handler: applies the selected commits onto the current branch. */
final class CherryPickActions {
  private CherryPickActions() {
  }

  static @NotNull ActionHandler create(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    return new GitActionHandler(lookup, refNames) {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return hasCommit(context) && lookup.getCurrent() != null;
      }

      @Override
      public void perform(@NotNull UiContext context) {
        final List<String> commits = new ArrayList<>(context.getSelection().getCommits());
        // The list is reversed before it is passed to git, which applies commits in argument
        // order. For example, a selection [a, b, c] runs "cherry-pick c b a".
        Collections.reverse(commits);
        final List<String> args = new ArrayList<>(List.of("cherry-pick"));
        args.addAll(commits);
        context.runGit("Cherry-Pick", args.toArray(new String[0]));
      }
    };
  }
}
