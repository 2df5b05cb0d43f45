/*
 * Wraps a GitActionHandler in a HandlerTrigger that can run only when the selection has paths, and
 * then runs git add with the paths withPaths appends.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Adds the selected untracked paths to the index (git add). */
class AddAction extends HandlerTrigger {
  AddAction(@NotNull UiContext uiContext, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(new GitActionHandler(lookup, refNames) {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return hasPaths(context);
      }

      @Override
      public void perform(@NotNull UiContext context) {
        context.runGit("Add", withPaths(context, "add").toArray(new String[0]));
      }
    }, uiContext);
  }
}
