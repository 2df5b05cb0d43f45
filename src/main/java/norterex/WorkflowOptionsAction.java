/*
 * Trigger for an initialized repository that asks in turn for the develop branch, the feature
 * prefix and the release prefix, then writes the three through WriteActions.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Edits the develop branch and the feature and release prefixes of the git-flow configuration. */
class WorkflowOptionsAction extends HandlerTrigger {
  WorkflowOptionsAction(@NotNull UiContext uiContext, @NotNull WorkflowSupport openActions, @NotNull WorkflowOptions options) {
    super(new GitActionHandler() {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return openActions.isInitialized(context);
      }

      @Override
      public void perform(@NotNull UiContext context) {
        final WorkflowModel model = openActions.getModel();
        // Each prompt starts with the current gitflow.* value, or the built-in default when that
        // value is unset.
        final String develop = context.ask("Git-Flow Options", "Develop branch:", model.developBranch(context));
        // Each question is asked only if the previous answer was non-null, so declining any one of
        // them skips the rest and nothing is written.
        final String feature = develop != null ? context.ask("Git-Flow Options", "Prefix of feature branches:", model.featurePrefix(context)) : null;
        final String release = feature != null ? context.ask("Git-Flow Options", "Prefix of release branches:", model.releasePrefix(context)) : null;
        if (release != null) {
          final WorkflowSettings settings = new WorkflowSettings();
          settings.set(develop, feature, release);
          // The answers go into a new WorkflowSettings, and that object is written by a new
          // WriteActions instance.
          new WriteActions().write(context, settings);
        }
      }
    }, uiContext);
  }
}
