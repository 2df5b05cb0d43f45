package norterex;

import java.util.Objects;
import java.util.function.Function;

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
    // An unset or empty gitflow.branch.develop reads as null here, meaning not initialized.
    return model.get(context, "branch.develop", null) != null;
  }

  // runs a git-flow operation on the window's repository through GitFlowOperations; warn: refused with uncommitted changes
  static void run(@NotNull UiContext context, @NotNull String title, boolean warn, @NotNull Function<GitFlowOperations, GitFlowProcedure> operation) {
    final ConfigReader repository = new RepositoryOpener(context.getGit().getExecutable())
      .open(Objects.requireNonNull(context.getWorkTree()), OpenMode.DEFAULT);
    // The request is closed also when the operation throws; a GitException is shown as an error,
    // not rethrown.
    try (Request request = new Request(repository, context.getGit(), new ConsoleSession(null)).closing()) {
      final GitFlowOperations operations = new GitFlowOperations(request);
      operations.runGitFlowOperation(operation.apply(operations), title, warn, new ProgressGroup(title).createProgress(1, 0, title),
                                     ProgressFeedback.DEFAULT, context::refresh, context);
    } catch (GitException e) {
      context.showError(title, e.getMessage());
    }
  }

  // writes the gitflow config (GitFlowConfig) and creates the develop branch from the main branch
  void init(@NotNull UiContext context, @NotNull WorkflowSettings settings) {
    // On a detached HEAD this query gives "HEAD", which is then used as the main branch.
    final String main = context.query("Initialize Git-Flow", "rev-parse", "--abbrev-ref", "HEAD");
    // A null from either query stops; an empty list means the develop branch does not exist yet.
    final String develop = main != null ? context.query("Initialize Git-Flow", "branch", "--list", settings.getDevelopBranch()) : null;
    if (develop == null) {
      return;
    }
    run(context, "Initialize Git-Flow", false, operations -> (progress, feedback) -> {
      // hotfix/ and support/ are fixed; the other names come from the settings.
      GitFlowConfig.save(GitFlowConfig.create(settings.getDevelopBranch(), main.trim(), settings.getFeaturePrefix(), settings.getReleasePrefix(),
                                              "hotfix/", "support/", "", null), operations.getRepository(), operations.getRepoSettings());
      if (develop.isBlank()) {
        operations.createBranch(settings.getDevelopBranch(), RefName.of(main.trim()), false, null, progress);
      }
    });
  }

  void startFeature(@NotNull UiContext context, @NotNull String name) {
    // The name is appended to the configured prefix: "login" gives feature/login by default.
    final RefName feature = RefName.of(model.featurePrefix(context) + name);
    run(context, "Start Feature", false, operations -> (progress, feedback) -> operations.startBranch(feature, null, false, progress));
  }

  // the current feature branch, null when HEAD is on none
  @Nullable String currentFeature(@NotNull UiContext context) {
    final RefName current = context.getHeadInfo(true).getCurrentBranch();
    // The prefix is read at each call, so changing it changes which branch counts as a feature.
    return current != null && current.getShortName().startsWith(model.featurePrefix(context)) ? current.getShortName() : null;
  }

  // merges the current feature branch into develop (no fast-forward) and deletes it
  void finishFeature(@NotNull UiContext context) {
    final String feature = currentFeature(context);
    if (feature == null) {
      return;
    }
    run(context, "Finish Feature", true,
        operations -> (progress, feedback) -> operations.finishBranch(null, null, RefName.of(feature), true, progress, feedback, CancelFlag.NO_OP));
  }

  // leaves the current feature branch for develop and deletes it with its commits
  void abortFeature(@NotNull UiContext context) {
    final String feature = currentFeature(context);
    if (feature == null) {
      return;
    }
    run(context, "Abort Feature", false, operations -> (progress, feedback) -> {
      // Develop is checked out first, since git refuses to delete the checked-out branch.
      operations.executeOnBranch(() -> model.developBranch(context), progress, feedback);
      operations.deleteLocalBranch(RefName.of(feature), progress);
    });
  }
}
