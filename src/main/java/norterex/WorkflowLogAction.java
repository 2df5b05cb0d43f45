/*
 * Trigger enabled on a feature branch. It runs git log through the UI context and shows the output
 * as text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the commits of the current feature branch that develop does not have. */
class WorkflowLogAction extends HandlerTrigger {
  WorkflowLogAction(@NotNull UiContext uiContext, @NotNull WorkflowSupport openActions, @NotNull WindowModel model, @NotNull LogCategory category, @NotNull java.util.function.Supplier<String> format) {
    super(new GitActionHandler() {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return openActions.currentFeature(context) != null;
      }

      @Override
      public void perform(@NotNull UiContext context) {
        // The range "<develop>..HEAD" (with the default config, develop..HEAD) lists the commits
        // reachable from HEAD but not from develop. The format comes from the Supplier on each
        // run.
        final String out = context.query("Feature Log", "log", "--format=" + format.get(), openActions.getModel().developBranch(context) + "..HEAD");
        // A null result shows no window.
        if (out != null) {
          context.showText("Feature Log", out);
        }
      }
    }, uiContext);
  }
}
