/*
 * Binds a path-staging handler to the UI context as a trigger. The handler is enabled when the
 * context has paths, and it runs git add -A on the paths that withPaths adds.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Stages the selected paths (git add). */
class StageAction extends HandlerTrigger {
  StageAction(@NotNull UiContext uiContext, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(new GitActionHandler(lookup, refNames) {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return hasPaths(context);
      }

      @Override
      public void perform(@NotNull UiContext context) {
        context.runGit("Stage", withPaths(context, "add", "-A").toArray(new String[0]));
      }
    }, uiContext);
  }
}
