package norterex;

import java.util.ArrayList;
import java.util.List;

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
    final WorkflowModel model = workflow.getModel();
    context.runGit("Start Release", "checkout", "-b", model.releasePrefix(context) + version, model.developBranch(context));
  }

  // the version of the current release branch, null when HEAD is on none
  @Nullable String currentRelease(@NotNull UiContext context) {
    final RefName current = context.getHeadInfo(true).getCurrentBranch();
    final String prefix = workflow.getModel().releasePrefix(context);
    return current != null && current.getShortName().startsWith(prefix) ? current.getShortName().substring(prefix.length()) : null;
  }

  void finish(@NotNull UiContext context) {
    final String version = currentRelease(context);
    if (version == null) {
      return;
    }
    final WorkflowModel model = workflow.getModel();
    final String branch = model.releasePrefix(context) + version;
    final String tag = model.get(context, "prefix.versiontag", "") + version;
    final List<List<String>> commands = new ArrayList<>();
    commands.add(List.of("checkout", model.mainBranch(context)));
    commands.add(List.of("merge", "--no-ff", "--no-edit", branch));
    commands.add(List.of("tag", "-a", "-m", "Release " + version, tag));
    commands.add(List.of("checkout", model.developBranch(context)));
    commands.add(List.of("merge", "--no-ff", "--no-edit", tag));
    commands.add(List.of("branch", "-d", branch));
    context.runGit("Finish Release", commands);
  }
}
