/*
 * Queues repository work on a task executor and refreshes the file model. Jobs and tasks pass
 * straight to the executor. Refresh operations are wrapped in a RefreshJob with a new refresh
 * context, and actions run in their synchronizer's chain against the model current at enqueue
 * time. refreshPaths picks which paths to refresh on disk, depending on whether file monitoring is
 * active.
 */
package norterex;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RepositoryRefresher implements RepositoryTaskQueue {

	private static final Logger2 LOG = LogFactory.getLogger("norterex.log.refresh");

	final ModelManager fileMonitor;
	@NotNull
	final BranchPanel refreshState;
	final RefreshScheduler refreshScheduler;
	@NotNull
	final OutputView fileMonitorOptions;
	@NotNull
	final IntPreferenceSink repositoryIndex;
	@NotNull
	private final ModeController progressReporter;
	final TaskFactory taskFactory;

	private final TaskExecutor executor;

	public RepositoryRefresher(
		@NotNull ModelManager fileMonitor2,
		@NotNull BranchPanel refreshState2,
		@NotNull TaskExecutor executor2,
		@NotNull RefreshScheduler refreshScheduler2,
		@NotNull ModeController progressReporter2,
		@NotNull TaskFactory taskFactory2,
		@NotNull OutputView fileMonitorOptions2,
		@NotNull IntPreferenceSink repositoryIndex2) {

		this.refreshState = refreshState2;
		this.fileMonitor = fileMonitor2;
		this.executor = executor2;
		this.progressReporter = progressReporter2;
		this.taskFactory = taskFactory2;
		this.refreshScheduler = refreshScheduler2;
		this.fileMonitorOptions = fileMonitorOptions2;
		this.repositoryIndex = repositoryIndex2;
	}

	/**
	 * Reads the repository of the host again, its commits and its whole working tree; from any thread, the
	 * refresh itself starts on the UI thread.
	 */
	public void refresh(@NotNull ViewHost host) {
		LOG.debug("Refreshing " + host.getWorkTree());
		SwtUtil.asyncExec(() -> fileMonitor.refresh(true,
			java.util.Collections.singleton(new NodeStateEntry(RepoPath.ROOT, NodeState.RECURSIVE)), false));
	}

	@Override
	public void enqueue(@NotNull BackgroundJob job) {
		executor.execute(job);
	}

	@Override
	public void enqueueTask(@NotNull RepositoryTask task) {
		executor.execute(task);
	}

	@Override
	public void enqueueRefresh(@NotNull RefreshOperation refresh) {
		executor.execute(new RefreshJob(
			(context, progress, writer, callback) -> {
				// When the operation carries a view mode, clearing that mode in the progress
				// reporter is chained to the operation's result.
				ActionResult result = refresh.run(context, progress, writer, callback);
				ViewMode source = refresh instanceof ModeSource
					? ((ModeSource)refresh).getMode()
					: null;
				if (source != null) {
					result = ActionResult.chain(
						innerCallback -> progressReporter.setMode(source, null),
						result
					);
				}
				return result;
			},
			new RefreshContext(refreshScheduler, false, taskFactory.getContext()),
			taskFactory
		));
	}

	@Override
	public void enqueueAction(@NotNull RepositoryAction action, @NotNull ChainSynchronizer chainSynchronizer) {
		// The model is captured when the action is enqueued, not when it runs.
		RepositoryState model = fileMonitor.getModel();
		executor.execute(chainSynchronizer.getChain(), new QueuedRepositoryAction(this, model, action));
	}

	@Override
	public boolean isIdle() {
		return executor.isIdle();
	}

	/**
	 * Records refreshed entries in deltas and refreshes the file system. Without monitoring and
	 * without paths, the whole root is refreshed recursively and nothing else. Without monitoring
	 * but with paths, the admin area is recorded, the root is refreshed recursively, and every
	 * path follows. With monitoring, only forced paths are refreshed.
	 */
	final void refreshPaths(@NotNull Path repositoryRoot, @NotNull Set<RefreshPath> paths, @NotNull Set<NodeStateEntry> deltas) throws GitException {
		boolean push = fileMonitor.isMonitoring();
		if (!push && paths.isEmpty()) {
			LOG.debug("No file monitor, no refresh-paths, hence doing recursive refresh.");
			deltas.add(new NodeStateEntry(RepoPath.ROOT, NodeState.RECURSIVE));
			FileSystemRefresher.refresh(repositoryRoot, NodeState.RECURSIVE);
			return;
		}

		if (!push) {
			LOG.debug("No file monitor, hence refreshing at least .git/-admin area.");
			deltas.add(new NodeStateEntry(Repository2.ADMIN_AREA, NodeState.RECURSIVE));
			FileSystemRefresher.refresh(repositoryRoot, NodeState.RECURSIVE);
		}

		for (RefreshPath path : paths) {
			if (!path.isForced() && push) {
				continue;
			}

			RepoPath relativePath = path.getPath();
			NodeState state = path.getState();
			deltas.add(new NodeStateEntry(relativePath, state));
			FileSystemRefresher.refresh(PathUtil.resolve(repositoryRoot, relativePath), state);
		}
	}

	private static boolean shouldReport(GitException e, boolean foundInSeveralRepositories) {
		// A null or mode exception is never reported. Otherwise the error is reported when it has
		// details or was not found in several repositories.
		if (e == null || e instanceof ModeException) {
			return false;
		}

		return e.getDetails() != null || !foundInSeveralRepositories;
	}

}
