/*
 * Adds a Pull trigger whose handler is enabled only while a current ref exists, and which then
 * runs a plain git pull in the window's context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Pulls the current branch from its upstream (git pull). */
class PullAction extends HandlerTrigger {
  PullAction(@NotNull Options options, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, @NotNull UiContext uiContext) {
    super(new GitActionHandler(lookup, refNames) {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return lookup.getCurrent() != null;
      }

      @Override
      public void perform(@NotNull UiContext context) {
        context.runGit("Pull", "pull");
      }
    }, uiContext);
  }
}
