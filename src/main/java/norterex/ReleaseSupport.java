package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The release branches of the git-flow workflow: started from develop, finished into main (tagged) and develop. */
public final class ReleaseSupport {
  private final WorkflowSupport workflow;

  ReleaseSupport(@NotNull WorkflowSupport workflow) {
    this.workflow = workflow;
  }

  @NotNull WorkflowSupport getWorkflow() {
    return workflow;
  }

  void start(@NotNull UiContext context, @NotNull String version) {
    // The branch name is the prefix plus the version; for example "release/" and "1.2" give
    // "release/1.2".
    WorkflowSupport.run(context, "Start Release", false, operations -> (progress, feedback) ->
      operations.startBranch(RefName.of(workflow.getModel().releasePrefix(context) + version), null, false, progress));
  }

  // the version of the current release branch, null when HEAD is on none
  @Nullable String currentRelease(@NotNull UiContext context) {
    final RefName current = context.getHeadInfo(true).getCurrentBranch();
    final String prefix = workflow.getModel().releasePrefix(context);
    // Null when HEAD is on no branch or on one without the prefix. "release/1.2" gives "1.2".
    return current != null && current.getShortName().startsWith(prefix) ? current.getShortName().substring(prefix.length()) : null;
  }

  void finish(@NotNull UiContext context) {
    // Finishing does nothing unless HEAD is on a release branch.
    final String version = currentRelease(context);
    if (version == null) {
      return;
    }
    // Rebuilds the full branch name from the same prefix and version.
    final RefName branch = RefName.of(workflow.getModel().releasePrefix(context) + version);
    WorkflowSupport.run(context, "Finish Release", true,
      operations -> (progress, feedback) -> operations.finishBranch(null, null, branch, true, progress, feedback, CancelFlag.NO_OP));
  }
}
