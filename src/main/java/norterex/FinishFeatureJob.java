/*
 * Runs Finish Feature's checks in the background inside one client request for the head's
 * repository. After fetching the configured remote and refreshing, it builds a graph model and
 * tries three checks in turn: an empty feature branch, new commits on the remote feature branch,
 * and new commits on the target branch. The first check to return a result ends the job with that
 * result. If none does, the job returns a runner for the finish dialog that carries the
 * fast-forward-only flag and the pull-request info.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The background part of Finish Feature: fetches, removes an empty feature branch, asks to integrate first when the
 * remote feature branch or main has new commits, else shows the finish dialog.
 */
final class FinishFeatureJob implements ActionJob {
  final FinishFeatureOperation owner;
  final HeadInfo head;
  final RefName currentBranch;
  final RefName requestedBranch;
  final HeadInfo source;
  final Configurator configurator;
  final @Nullable RefName upstreamBranch;
  final FeatureIntegrator integrator;
  final ActionContext context;

  FinishFeatureJob(@NotNull FinishFeatureOperation owner, @NotNull HeadInfo head, @NotNull RefName currentBranch, @NotNull RefName requestedBranch,
                   @NotNull HeadInfo source, @NotNull Configurator configurator, @Nullable RefName upstreamBranch,
                   @NotNull FeatureIntegrator integrator, @NotNull ActionContext context) {
    this.owner = owner;
    this.head = head;
    this.currentBranch = currentBranch;
    this.requestedBranch = requestedBranch;
    this.source = source;
    this.configurator = configurator;
    this.upstreamBranch = upstreamBranch;
    this.integrator = integrator;
    this.context = context;
  }

  @Override
  public @Nullable ActionResult run(@NotNull EnvironmentFactory environments, @NotNull ProgressMonitor monitor, @NotNull CancelFlag cancel,
                                    @NotNull Callback window) throws GitException {
    // The try-with-resources closes the request when run returns or throws.
    try (Request request = environments.createClientEnvironment(head)) {
      final Repository2 repo = request.getRepository();
      final Remote remote = new Remote(configurator.getSelection().getName());
      request.getFetcher().fetch(remote, null, false, false, false, 0, new CachingIndexer(request.getConsole()), monitor);
      // The refresh after the fetch lets the graph built below see the fetched refs.
      repo.refresh();
      final GraphContext graph = ModelLoader.createModel(repo, request.getRefs());
      ActionResult result = FinishFeatureOperation.emptyFeatureAction(ViewHost.of(head.getPath()), currentBranch, upstreamBranch, requestedBranch,
                                                                       remote, graph, repo, context);
      // Each check runs only while the earlier ones returned null, and a non-null result is what
      // the job returns.
      if (result == null) {
        result = FinishFeatureOperation.checkRemoteCommits(currentBranch, upstreamBranch, graph, repo, repo, integrator);
      }
      if (result == null) {
        result = FinishFeatureOperation.checkMainCommits(currentBranch, requestedBranch, graph, repo, integrator);
      }
      // merge.ff=only forbids merge commits
      final boolean fastForwardOnly = "only".equals(request.getConfig().getString("merge", null, "ff"));
      // with a hosting account, the dialog offers a pull request instead
      final PullRequestInfo pullRequest = result != null ? null : PullRequestInfo.create(currentBranch, requestedBranch, new RepoData(head, null),
        com.miratra.norterex.AppContext.getInstance().getHostingProviders(), new java.util.ArrayList<>(), repo);
      // pullRequest is non-null only when no check produced a result, which is the only case in
      // which this runner is built.
      return result != null ? result : new FinishFeatureRunner(this, fastForwardOnly, pullRequest, requestedBranch, remote, owner.mergeMessage,
                                                               head.getPath(), request, null);
    }
  }
}
