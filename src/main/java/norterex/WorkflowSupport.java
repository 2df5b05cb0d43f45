package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The git-flow workflow of a repository through the Git executable: its branches live in the gitflow.* config. */
public final class WorkflowSupport {
  private final WorkflowModel model = new WorkflowModel();
  private final ReleaseSupport releaseSupport = new ReleaseSupport(this);

  public @NotNull WorkflowModel getModel() {
    return model;
  }

  public @NotNull ReleaseSupport getReleaseSupport() {
    return releaseSupport;
  }

  boolean isInitialized(@NotNull UiContext context) {
    return model.get(context, "branch.develop", null) != null;
  }

  // writes the default gitflow config and creates the develop branch from the main branch
  void init(@NotNull UiContext context, @NotNull WorkflowSettings settings) {
    final String main = context.query("Initialize Git-Flow", "rev-parse", "--abbrev-ref", "HEAD");
    if (main == null) {
      return;
    }
    final List<List<String>> commands = new ArrayList<>();
    commands.add(List.of("config", "gitflow.branch.master", main.trim()));
    commands.add(List.of("config", "gitflow.branch.develop", settings.getDevelopBranch()));
    commands.add(List.of("config", "gitflow.prefix.feature", settings.getFeaturePrefix()));
    commands.add(List.of("config", "gitflow.prefix.release", settings.getReleasePrefix()));
    commands.add(List.of("config", "gitflow.prefix.hotfix", "hotfix/"));
    commands.add(List.of("config", "gitflow.prefix.versiontag", ""));
    final String develop = context.query("Initialize Git-Flow", "branch", "--list", settings.getDevelopBranch());
    if (develop == null) {
      return;
    }
    if (develop.isBlank()) {
      commands.add(List.of("branch", settings.getDevelopBranch(), main.trim()));
    }
    context.runGit("Initialize Git-Flow", commands);
  }

  void startFeature(@NotNull UiContext context, @NotNull String name) {
    context.runGit("Start Feature", "checkout", "-b", model.featurePrefix(context) + name, model.developBranch(context));
  }

  // the current feature branch, null when HEAD is on none
  @Nullable String currentFeature(@NotNull UiContext context) {
    final RefName current = context.getHeadInfo(true).getCurrentBranch();
    return current != null && current.getShortName().startsWith(model.featurePrefix(context)) ? current.getShortName() : null;
  }

  // merges the current feature branch into develop (no fast-forward) and deletes it
  void finishFeature(@NotNull UiContext context) {
    final String feature = currentFeature(context);
    if (feature == null) {
      return;
    }
    final List<List<String>> commands = new ArrayList<>();
    commands.add(List.of("checkout", model.developBranch(context)));
    commands.add(List.of("merge", "--no-ff", "--no-edit", feature));
    commands.add(List.of("branch", "-d", feature));
    context.runGit("Finish Feature", commands);
  }

  // leaves the current feature branch for develop and deletes it with its commits
  void abortFeature(@NotNull UiContext context) {
    final String feature = currentFeature(context);
    if (feature == null) {
      return;
    }
    final List<List<String>> commands = new ArrayList<>();
    commands.add(List.of("checkout", model.developBranch(context)));
    commands.add(List.of("branch", "-D", feature));
    context.runGit("Abort Feature", commands);
  }
}
