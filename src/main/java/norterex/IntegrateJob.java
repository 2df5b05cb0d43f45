/*
 * run opens one request and fetches from the integrator's transport remote, then reloads the
 * commit graph into a shared Sink. It then checks the main branches, integrates the remote feature
 * branch, integrates the main branch, and finally reloads and offers a push. Each step runs only
 * while every earlier step returned null, so the first non-null result ends the sequence. The
 * workflow begin calls mark the phase before each step.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The background part of Integrate: fetch, check the main branches, take in the remote feature branch and main, offer a push. */
final class IntegrateJob implements BackgroundJob {
  private final FeatureIntegrator integrator;
  private final HeadInfo repository;
  private final FeatureWorkflow workflow;
  private final @Nullable RefName remoteFeatureBranch;
  private final String mainBranchName;
  private final RefName featureBranch;
  private final @Nullable StepsPerformer stepsPerformer;
  private final UiProvider uiProvider;
  private final JobRunner runner;

  IntegrateJob(@NotNull FeatureIntegrator integrator, @NotNull HeadInfo repository, @NotNull FeatureWorkflow workflow, @Nullable RefName remoteFeatureBranch,
               @NotNull String mainBranchName, @NotNull RefName featureBranch, @Nullable StepsPerformer stepsPerformer, @NotNull UiProvider uiProvider,
               @NotNull JobRunner runner) {
    this.integrator = integrator;
    this.repository = repository;
    this.workflow = workflow;
    this.remoteFeatureBranch = remoteFeatureBranch;
    this.mainBranchName = mainBranchName;
    this.featureBranch = featureBranch;
    this.stepsPerformer = stepsPerformer;
    this.uiProvider = uiProvider;
    this.runner = runner;
  }

  @Override
  public @NotNull Set getRoots() {
    // The same view host is passed to the push step.
    return Collections.singleton(ViewHost.of(repository.getPath()));
  }

  @Override
  public @Nullable ActionResult run(@NotNull Preferences prefs, @NotNull JobProgress progress, @NotNull JobContext context,
                                    @NotNull ExecutionOptions options, @NotNull CancelFlag cancel) throws GitException {
    // The request is closed after the last step, whether the run finishes early or late.
    try (Request request = context.createClientEnvironment(repository)) {
      final Repository2 repo = request.getRepository();
      workflow.beginFetch();
      progress.getMonitor().setText("Fetching " + integrator.transport.getName());
      request.getConsole().newRunner(request.getGit(), request.getWorkingTree()).run("fetch", integrator.transport.getName());
      // The Sink lets the integrate and push steps share the graph and see it replaced after the
      // reload.
      final Sink<GraphContext> graph = new Sink<>(reload(repo, request));
      workflow.beginCheck();
      // The branch checked as main comes from the integrator's featureBranch field, not from this
      // job's featureBranch.
      final RefName main = integrator.featureBranch;
      final Set<RefName> mains = new HashSet<>(Collections.singleton(main));
      final RefName counterpart = main.isLocalBranch() ? RefName.toLocal(main) : graph.get().getTrackedBranch(main);
      // A counterpart is added only if it resolves to a commit, so mains holds one or two refs.
      if (counterpart != null && graph.get().getCommitId(counterpart) != null) {
        mains.add(counterpart);
      }
      ActionResult result = integrator.checkMainBranches(main, mains, graph.get(), repo);
      // A null result means the previous step needs no user action, so the next one runs.
      if (result == null) {
        workflow.beginIntegrate();
        result = integrator.integrateRemoteBranch(featureBranch, remoteFeatureBranch, mainBranchName, graph, repo, progress.getMonitor(), request, workflow,
                                                  options, cancel);
      }
      if (result == null) {
        workflow.beginIntegrateChanges();
        result = integrator.integrateMainBranch(featureBranch, main, graph, repo, progress, context, request, stepsPerformer, null, workflow, options,
                                                cancel);
      }
      if (result == null) {
        // The reload picks up the commits made by integration before the push step inspects the
        // graph.
        graph.set(reload(repo, request));
        result = integrator.pushFeatureBranch(featureBranch, remoteFeatureBranch, graph, integrator.transport, request, progress,
                                              ViewHost.of(repository.getPath()), mainBranchName, runner);
      }
      final ActionResult shown = result;
      // A non-null result runs against uiProvider, whatever window the action is later given. Null
      // means there is nothing to show.
      return shown != null ? window -> shown.run(uiProvider) : null;
    }
  }

  private static @NotNull GraphContext reload(@NotNull Repository2 repo, @NotNull Request request) {
    // The repository is refreshed first so the model reflects the fetch and integration.
    repo.refresh();
    return ModelLoader.createModel(repo, request.getRefs());
  }
}
