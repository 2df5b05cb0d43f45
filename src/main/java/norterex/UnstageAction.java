/*
 * A trigger whose handler unstages the context's selected paths with git reset -q HEAD, and which
 * can run only while the context has paths.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Unstages the selected paths (git reset). */
class UnstageAction extends HandlerTrigger {
  UnstageAction(@NotNull UiContext uiContext, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(new GitActionHandler(lookup, refNames) {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return hasPaths(context);
      }

      @Override
      public void perform(@NotNull UiContext context) {
        context.runGit("Unstage", withPaths(context, "reset", "-q", "HEAD").toArray(new String[0]));
      }
    }, uiContext);
  }
}
