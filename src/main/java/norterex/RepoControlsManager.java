/*
 * Keeps one RepoControlsEntry per opened repository handle, indexed both by handle and by path,
 * and decides when each entry's RepoContext is built or released. init must run before open or
 * openAt, because entries take the layout it stores and contexts read the status model, bookmarks
 * and filter it sets. activate makes one context active, moves its handle to the front of a
 * most-recently-used list, and disposes contexts of the oldest handles beyond the RepoLimitProp
 * limit when allowed. unload, unloadIfIdle and remove release contexts on request; remove also
 * forgets the handle.
 */
package norterex;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.norterex.AppContext;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RepoControlsManager {
    final AppContext context;
    final RepoSettings repoSettings;
    final Preferences prefs;
    final ContextFactory contextFactory;
    final HistoryLoader historyLoader;
    @NotNull
    final GraphModel graphModel;
    @NotNull
    final OperationsFactory actionFactory;
    @NotNull
    final Extra uiFactory;
    static final Logger2 log = Logs.getLogger("norterex.std.repoControlsSet");
    private static final IntProperty loadLimitProp = new RepoLimitProp();
    /**
     * Handles in most-recently-activated order, newest first. Only handles passed to activate are
     * added here.
     */
    private final List recentRepos;
    /**
     * Maps a path to its RepoHandle. open asserts the path is absent; openAt does not check.
     */
    private final Map pathIndex;
    /**
     * Maps a RepoHandle to its entry. Its key set is what getRepos exposes as a read-only view.
     */
    private final Map controlsByRepo;
    private RepositoryLayout loadCounter;
    StatusModel statusModel;
    ViewMenuBuilder bookmarks;
    DataFilter dataFilter;
    /**
     * Context of the handle last passed to activate, or null.
     */
    @Nullable
    private RepoContext current;

    public RepoControlsManager(@NotNull AppContext context, @NotNull RepoSettings repoSettings, @NotNull Preferences preferences, @NotNull ContextFactory contextFactory, @NotNull HistoryLoader historyLoader, @NotNull GraphModel graphModel, @NotNull OperationsFactory operationsFactory, @NotNull Extra extra) {
        this.recentRepos = new ArrayList();
        this.pathIndex = new HashMap();
        this.controlsByRepo = new HashMap();
        this.context = context;
        this.repoSettings = repoSettings;
        this.prefs = preferences;
        this.contextFactory = contextFactory;
        this.historyLoader = historyLoader;
        this.graphModel = graphModel;
        this.actionFactory = operationsFactory;
        this.uiFactory = extra;
    }

    void init(@NotNull RepositoryLayout repositoryLayout, @NotNull StatusModel statusModel, @NotNull ViewMenuBuilder viewMenuBuilder, @NotNull DataFilter dataFilter) {
        this.loadCounter = repositoryLayout;
        this.statusModel = statusModel;
        this.bookmarks = viewMenuBuilder;
        this.dataFilter = dataFilter;
    }

    /**
     * Creates the handle and an unloaded entry that carries the optional progress phase. No
     * context is built until getControls with true, or activate.
     */
    @NotNull
    public RepoHandle open(@NotNull RepoRef repoRef, @Nullable ProgressPhase progressPhase) {
        Preconditions.assertTrue(!this.pathIndex.containsKey(repoRef.getPath()));
        Path path = repoRef.getPath();
        RepoHandle repoHandle = RepoHandle.create(path, repoRef);
        this.pathIndex.put(path, (Object)repoHandle);
        this.controlsByRepo.put(repoHandle, new RepoControlsEntry(this, repoHandle, progressPhase, this.loadCounter));
        return repoHandle;
    }

    /**
     * Like open, but for an explicit path, with no progress phase and without the duplicate-path
     * assertion.
     */
    @NotNull
    public RepoHandle openAt(@NotNull RepoRef repoRef, @NotNull Path path) {
        RepoHandle repoHandle = RepoHandle.createAt(path, repoRef);
        this.pathIndex.put(path, (Object)repoHandle);
        this.controlsByRepo.put(repoHandle, new RepoControlsEntry(this, repoHandle, null, this.loadCounter));
        return repoHandle;
    }

    @Nullable
    public RepoHandle find(@NotNull Path path) {
        return (RepoHandle)this.pathIndex.get((Object)path);
    }

    @NotNull
    public Set getRepos() {
        Set set = Collections.unmodifiableSet((Set)this.controlsByRepo.keySet());
        return set;
    }

    /**
     * The handle must have been opened here. With create true, the entry builds the context if
     * needed, so the result is non-null. With false, it returns the loaded context, possibly null.
     */
    @Nullable
    @Contract(value="_, true -> !null")
    public RepoContext getControls(@NotNull RepoHandle repoHandle, boolean create) {
        RepoControlsEntry repoControlsEntry = (RepoControlsEntry)this.controlsByRepo.get((Object)repoHandle);
        RepoContext repoContext = create ? repoControlsEntry.getControls() : repoControlsEntry.controls;
        return repoContext;
    }

    public boolean activate(@Nullable RepoHandle repoHandle) {
        RepoContext repoContext = repoHandle != null ? ((RepoControlsEntry)this.controlsByRepo.get((Object)repoHandle)).getControls() : null;
        // Activating the already-current context returns false and leaves the recent list
        // untouched, as does activate(null) when nothing is current.
        if (this.current == repoContext) {
            return false;
        }
        if (this.current != null) {
            this.current.setActive(false);
        }
        this.current = repoContext;
        if (this.current != null) {
            this.current.setActive(true);
        }
        // Only a non-null handle moves to the front. activate(null) just deactivates the current
        // context and still trims the list below.
        if (repoHandle != null) {
            this.recentRepos.remove(repoHandle);
            this.recentRepos.add(0, repoHandle);
        }
        // release the least recently used repositories beyond the configured limit
        int limit = loadLimitProp.getValue();
        while (this.recentRepos.size() > limit) {
            // Example with limit 5: activating a sixth distinct handle puts it first and removes
            // the last one. That handle's context is disposed only if shouldRefresh(true) holds
            // and its actions are idle. Otherwise it stays loaded but is off the list, so later
            // trims do not revisit it.
            RepoHandle repoHandle2 = (RepoHandle)this.recentRepos.remove(this.recentRepos.size() - 1);
            // The activated handle sits at index 0 and the limit is at least 1, so it is never the
            // one removed.
            Preconditions.assertTrue(repoHandle2 != repoHandle);
            RepoControlsEntry repoControlsEntry = (RepoControlsEntry)this.controlsByRepo.get((Object)repoHandle2);
            if (!RepoControlsManager.tryUnloadControls(repoControlsEntry, true)) continue;
            repoControlsEntry.dispose();
        }
        // True means the current context changed.
        return true;
    }

    /**
     * Returns true when the entry has no context, though dispose then does nothing. A loaded
     * context is released only if shouldRefresh(false) holds and its actions are idle; otherwise
     * this returns false.
     */
    public boolean unload(@NotNull RepoHandle repoHandle) {
        RepoControlsEntry repoControlsEntry = Preconditions.assertNotNull((RepoControlsEntry)this.controlsByRepo.get((Object)repoHandle));
        if (!RepoControlsManager.tryUnloadControls(repoControlsEntry, false)) {
            return false;
        }
        repoControlsEntry.dispose();
        return true;
    }

    /**
     * Unlike unload, this skips the shouldRefresh check and only requires idle actions.
     */
    public boolean unloadIfIdle(@NotNull RepoHandle repoHandle) {
        RepoControlsEntry repoControlsEntry = Preconditions.assertNotNull((RepoControlsEntry)this.controlsByRepo.get((Object)repoHandle));
        if (!RepoControlsManager.isIdle(repoControlsEntry)) {
            return false;
        }
        repoControlsEntry.dispose();
        return true;
    }

    /**
     * Both lookups must find the handle. A handle that was never activated is simply absent from
     * the recent list.
     */
    public void remove(@NotNull RepoHandle repoHandle) {
        RepoControlsEntry repoControlsEntry = (RepoControlsEntry)this.controlsByRepo.remove((Object)repoHandle);
        Preconditions.assertNotNull(repoControlsEntry);
        Preconditions.assertNotNull((RepoHandle)this.pathIndex.remove((Object)repoHandle.getPath()));
        this.recentRepos.remove((Object)repoHandle);
        repoControlsEntry.dispose();
    }

    /**
     * An entry with no context can always be unloaded. A loaded one needs both shouldRefresh for
     * the given flag and idle actions. activate passes true; unload passes false.
     */
    private static boolean tryUnloadControls(RepoControlsEntry repoControlsEntry, boolean bl) {
        return repoControlsEntry.controls == null || repoControlsEntry.controls.shouldRefresh(bl) && RepoControlsManager.isIdle(repoControlsEntry);
    }

    /**
     * An entry without a context counts as idle.
     */
    private static boolean isIdle(RepoControlsEntry repoControlsEntry) {
        return repoControlsEntry.controls == null || repoControlsEntry.controls.getActions().isIdle();
    }
}
