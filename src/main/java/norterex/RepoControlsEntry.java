/*
 * Per-repository holder that builds its RepoContext lazily from the manager's shared services and
 * releases it on dispose. getControls creates the context on first call with the stored progress
 * phase and layout. dispose releases the context and clears the phase, so a later getControls
 * builds with a null phase. It also asks the layout to check that its first panel now has one
 * child fewer.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RepoControlsEntry {
    final RepoControlsManager manager;
    private final RepoHandle repo;
    @Nullable
    private ProgressPhase source;
    @NotNull
    private final RepositoryLayout loadCounter;
    @Nullable
    RepoContext controls;

    public RepoControlsEntry(RepoControlsManager repoControlsManager, RepoHandle repoHandle, ProgressPhase progressPhase, RepositoryLayout repositoryLayout) {
        this.manager = repoControlsManager;
        this.repo = repoHandle;
        this.source = progressPhase;
        this.loadCounter = repositoryLayout;
    }

    public RepoContext getControls() {
        if (this.controls == null) {
            RepoControlsManager.log.debug("Creating controls for " + this.repo);
            this.controls = new RepoContext(this.repo, this.source, this.loadCounter, this.manager.context, this.manager.repoSettings, this.manager.statusModel, this.manager.bookmarks, this.manager.dataFilter, this.manager.prefs, this.manager.contextFactory, this.manager.historyLoader, this.manager.graphModel, this.manager.actionFactory, this.manager.uiFactory);
        }
        return this.controls;
    }

    public boolean dispose() {
        // Returns false when no context was loaded, so callers can tell whether anything was
        // released.
        if (this.controls == null) {
            return false;
        }
        RepoControlsManager.log.debug("Disposing controls for " + this.repo);
        // The count is read before disposing, so the check expects one fewer; for example, 3
        // children before gives a check for 2.
        int childCount = this.loadCounter.getFirstPanelChildCount();
        this.controls.dispose();
        this.controls = null;
        this.source = null;
        this.loadCounter.checkChildCounts(childCount - 1);
        return true;
    }
}
