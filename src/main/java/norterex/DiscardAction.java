/*
 * A trigger that is enabled only when the selection has paths. Running it asks for confirmation,
 * showing the number of selected paths, and only on a yes runs git with the arguments withPaths
 * builds from checkout and HEAD.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Discards the changes of the selected paths (git checkout HEAD), after asking. */
class DiscardAction extends HandlerTrigger {
  DiscardAction(@NotNull UiContext uiContext, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(new GitActionHandler(lookup, refNames) {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return hasPaths(context);
      }

      @Override
      public void perform(@NotNull UiContext context) {
        // When the user declines, nothing runs.
        if (context.confirm("Discard", "Discard the changes of " + context.getSelection().getPaths().size() + " file(s)?")) {
          context.runGit("Discard", withPaths(context, "checkout", "HEAD").toArray(new String[0]));
        }
      }
    }, uiContext);
  }
}
