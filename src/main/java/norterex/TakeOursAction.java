/*
 * An action, usable while paths are given and the repository is in the MERGE_HEAD state, that
 * checks out our side of those paths and then stages them as one Git run.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Resolves the selected conflicting paths with our version and stages them. */
class TakeOursAction extends HandlerTrigger {
  TakeOursAction(@NotNull UiContext uiContext, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(new GitActionHandler(lookup, refNames) {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return hasPaths(context) && inState(context, "MERGE_HEAD");
      }

      @Override
      public void perform(@NotNull UiContext context) {
        final List<List<String>> commands = new ArrayList<>();
        // Checkout is listed first so the add stages the file already replaced by our side.
        commands.add(withPaths(context, "checkout", "--ours"));
        commands.add(withPaths(context, "add"));
        context.runGit("Take Ours", commands);
      }
    }, uiContext);
  }
}
