/*
 * Tracks a background task that finishes a detached SVN clone by fetching the remaining revisions
 * and then joining them with the current detached HEAD. SvnCloneManager creates the task, keyed by
 * path. The base class drives the task through createMessage, canExecute and execute. execute
 * tells the manager to drop its entry before the join runs, so a later join request for the same
 * path can be accepted again.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DetachedJoinTask extends PendingRepositoryTask {

    private static final Logger2 log = LogFactory.getLogger("norterex.clone.svn");

    @NotNull
    private final ViewHost repository;
    private final RepoPath cloneOptions;
    private final Preferences clientFactory;
    private final SvnCloneManager cloneManager;
    @NotNull
    private final RepositoryTitleFormatter titleFormatter;

    public DetachedJoinTask(@NotNull ViewHost repository, @NotNull RepoPath cloneOptions, @NotNull Preferences clientFactory, @NotNull SvnCloneManager cloneManager, @NotNull RepositoryData repoData, @NotNull RepositoryTitleFormatter titleFormatter, @NotNull ProgressStore progressStore, @NotNull Group fileSystemHelper, @NotNull Extra pluginHost) {
        // The fixed strings give the base class the task's title, identifiers and completion text.
        super(repository, repoData, progressStore, fileSystemHelper, pluginHost, "Join SVN repository", "repository-svn-clone", "Completed cloning of repository.", "svn-join", false);
        this.repository = repository;
        this.cloneOptions = cloneOptions;
        this.clientFactory = clientFactory;
        this.cloneManager = cloneManager;
        this.titleFormatter = titleFormatter;
    }

    @Override
    protected String createMessage(@NotNull ViewHost repository, @NotNull Content content) {
        content.append("All revisions for the repository '");
        content.append(this.titleFormatter.format(repository.getRootPath(), this.cloneOptions));
        content.append("' have been fetched. To finish the clone, ");
        content.append(AppName.getName());
        content.append(" needs to join your current, detached HEAD with these fetched revisions. ");
        content.append(AppName.getName());
        content.append(" will try joining automatically when it is idle.");
        return "Finish Clone";
    }

    @Override
    protected boolean canExecute(@NotNull ViewHost repository, @Nullable Callback continuation) {
        if (isMergingOrRebasing(repository)) {
            if (continuation != null) {
                Notifications.showWarning("sgCloneSvnDetachedJoinNotPossibleInMergingOrRebasingState", "SVN Repository", "Joining is not possible while repository is in merging or rebasing state.", "Finish the merge or rebase before, then invoke the join again.", false, continuation);
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void execute(@NotNull ViewHost repository, @NotNull Preferences clientFactory, @NotNull RepositoryClient client, @NotNull RepositoryFinder repoFinder, @NotNull ProgressDisplay progress, @NotNull CancelFlag cancel) throws GitException {
        progress.setText(UiText.of("Finishing detached clone for " + PathFormatter.format(repository.getRootPath())));
        try (Request environment = clientFactory.createClientEnvironment(repository)) {
            final Fetcher fetcher = environment.getFetcher();
            final BlockNavParam fetchProgress = SubProgress.create(progress, 0L, 8L, 10L);
            fetcher.run(RemoteTarget.DEFAULT, fetchProgress);
            // This runs after a successful fetch and before the join, so the manager no longer
            // tracks this join while it executes.
            this.cloneManager.removeDetachedJoin(repository.getRootPath());
            log.info("Finishing detached clone for " + repository);
            environment.getJoiner().execute(true, false, RemoteTarget.DEFAULT, SubProgress.create(progress, 8L, 10L, 10L));
        }
    }

    @NotNull
    public ViewHost getRepository() {
        return this.repository;
    }

    private boolean isMergingOrRebasing(@NotNull ViewHost repository) {
        try (Request environment = this.clientFactory.createClientEnvironment(repository)) {
            org.eclipse.jgit.lib.RepositoryState state = environment.getStatus().getState();
            // Any JGit state whose name begins with "REBASING" counts as a rebase, so every
            // rebasing variant blocks the join, not just one.
            return state == org.eclipse.jgit.lib.RepositoryState.MERGING || state.name().startsWith("REBASING");
        }
    }

}
