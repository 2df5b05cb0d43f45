/*
 * Coordinates background SVN clone jobs with the registered handlers that display them. A job is
 * scheduled by startClone and run on the executor. While it runs it reports back through
 * setActive, requestRefresh, startDetachedJoin and removeClone. Every method that touches the
 * handler list, the job sets, the join map or the refresh timestamp does so under one monitor.
 * After each change, updateHandlers gives every handler the sorted list of active jobs it handles.
 * Cancelling a job or a detached join only happens when no handler other than the requesting one
 * still handles that repository.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps track of pending clones of SVN repositories.
 */
public final class SvnCloneManager {

    private static final Logger2 log = LogFactory.getLogger("norterex.svn.detachedFetch");

    /**
     * Guards every mutable field below; updateHandlers checks that this monitor is held.
     */
    private final Object lock = new Object();
    private final List handlers = new ArrayList();
    /**
     * Holds every job from startClone until removeClone. activeClones is always a subset, because
     * setActive rejects jobs that are not in this set.
     */
    private final Set scheduledClones = new HashSet();
    private final Set activeClones = new HashSet();
    /**
     * Maps a clone path to its DetachedJoinTask, so at most one join exists per path.
     */
    private final Map detachedJoins = new HashMap();

    private final Preferences clientFactory;
    private final RepositoryStore repoStore;
    private final GitProvider gitSettings;
    @NotNull
    private final RepositoryTitleFormatter titleFormatter;
    private final ProgressStore progressStore;
    private final Group fileSystemHelper;
    private final Executor executor;

    /**
     * Starts at zero, so the first refresh request is never throttled.
     */
    private long lastRefreshMillis;

    public SvnCloneManager(@NotNull Preferences clientFactory, @NotNull RepositoryStore repoStore, @NotNull GitProvider gitSettings, @NotNull RepositoryTitleFormatter titleFormatter, @NotNull ProgressStore progressStore, @NotNull Group fileSystemHelper, @NotNull Executor executor) {
        this.clientFactory = clientFactory;
        this.repoStore = repoStore;
        this.gitSettings = gitSettings;
        this.titleFormatter = titleFormatter;
        this.progressStore = progressStore;
        this.fileSystemHelper = fileSystemHelper;
        this.executor = executor;
    }

    public void addHandler(@NotNull SvnCloneHandler handler) {
        synchronized (lock) {
            handlers.add(handler);
        }
    }

    public void removeHandler(@NotNull SvnCloneHandler handler) {
        synchronized (lock) {
            // Throws if the handler was never added or was already removed.
            Preconditions.checkState(handlers.remove(handler));
        }
    }

    /**
     * Shows the notification only when some handler handles the repository; the given handler is
     * tried first. The notification is shown outside the lock.
     */
    public void notifyHeadCloned(@NotNull ViewHost repository, @NotNull SvnCloneHandler handler) {
        final SvnCloneHandler matchingHandler;
        synchronized (lock) {
            matchingHandler = findHandler(repository, handler);
            if (matchingHandler == null) return;
        }
        String title = "Clone";
        Notifications.showInfo("sgCloneSvnDetachedHeadSuccess", title, "HEAD revision has been successfully cloned.", AppName.getName() + " now continues to" +
                " fetch all other revisions in the background. You may safely start working with the repository now; only" +
                " log-related operations will be affected by this intermediate state.\n\nOnce " +
                AppName.getName() + " has finished the background part of the clone, it will let you know in the notifications" +
                " area (status bar) and you can complete the clone there.", false, matchingHandler.getCallback());
    }

    /**
     * The error is dropped silently when no handler handles the job's repository.
     */
    public void reportCloneError(@NotNull SvnCloneJob clone, @NotNull GitException exception) {
        final SvnCloneHandler handler;
        synchronized (lock) {
            handler = findHandler(clone.getRepository(), null);
            if (handler == null) return;
        }
        ErrorDialogs.show(exception, false, handler.getCallback());
    }

    public void startClone(@NotNull ViewHost repository, @NotNull RepoPath cloneOptions) {
        // Returns without scheduling anything when the configured Git executable fails the version
        // check.
        if (!GitVersionCheck.isSupported(gitSettings.getGitExecutable())) {
            return;
        }

        log.debug("Checking SVN cloning state for " + repository);

        final SvnCloneJob clone;
        synchronized (lock) {
            // A job with the same root path blocks a new one, whatever clone options were passed
            // this time.
            for (SvnCloneJob scheduledClone : (Set<SvnCloneJob>) scheduledClones) {
                if (scheduledClone.getPath().equals(repository.getRootPath())) {
                    log.debug(" ... clone for " + repository + " is already in progress.");
                    return;
                }
            }

            log.info("Scheduling clone of " + repository);
            clone = new SvnCloneJob(repository, cloneOptions, repoStore, this);
            scheduledClones.add(clone);
            updateHandlers();
        }
        // Called after the lock is released, so a job that runs on the calling thread can re-enter
        // the manager without holding the lock.
        executor.execute(clone);
    }

    /**
     * Cancels recursively from the root of every scheduled job this handler handles, so jobs and
     * joins under those paths are included.
     */
    public void cancelClonesFor(@NotNull SvnCloneHandler handler) {
        synchronized (lock) {
            List paths = new ArrayList();
            Iterator iterator = scheduledClones.iterator();

            while (iterator.hasNext()) {
                SvnCloneJob clone = (SvnCloneJob) iterator.next();
                if (handler.handles(clone.getRepository())) {
                    paths.add(clone.getPath());
                }
            }

            this.cancelClones(paths, true, handler);
        }
    }

    /**
     * Non-recursive: only a job or join whose path equals the given path matches.
     */
    public void cancelClone(@NotNull Path path, @NotNull SvnCloneHandler handler) {
        synchronized (lock) {
            cancelClones(Collections.singletonList(path), false, handler);
        }
    }

    /**
     * Throws if the job has already been removed or was never scheduled.
     */
    void setActive(SvnCloneJob clone, boolean active) {
        synchronized (lock) {
            Preconditions.checkState(scheduledClones.contains(clone));

            if (active) {
                activeClones.add(clone);
            } else {
                activeClones.remove(clone);
            }

            updateHandlers();
        }
    }

    void removeClone(SvnCloneJob clone) {
        synchronized (lock) {
            // Throws if the job was not scheduled, so removing a job twice fails.
            Preconditions.checkState(scheduledClones.remove(clone));
            updateHandlers();
        }
    }

    void requestRefresh(SvnCloneJob clone) {
        synchronized (lock) {
            long now = System.currentTimeMillis();
            // Throttles refreshes to one per 500 ms across all jobs. For example, after a refresh
            // at 1000, a call at 1300 is dropped and a call at 1600 goes through. A dropped call
            // does not move the timestamp.
            if (now - lastRefreshMillis < 500L) {
                return;
            }

            if (!scheduledClones.contains(clone)) {
                return;
            }

            lastRefreshMillis = now;
            updateHandlers();
        }
    }

    void startDetachedJoin(SvnCloneJob clone) {
        synchronized (lock) {
            Path path = clone.getPath();
            // Ignores a repeat request while a join for this path is still tracked, and skips the
            // join entirely when no handler takes the repository.
            if (detachedJoins.containsKey(path)) return;
            final SvnCloneHandler handler = findHandler(clone.getRepository(), null);
            if (handler == null) return;
            DetachedJoinTask joinTask = new DetachedJoinTask(clone.getRepository(), clone.getCloneOptions(), clientFactory, this, handler.getRepositoryData(), titleFormatter, progressStore, fileSystemHelper, handler.getExtra());
            detachedJoins.put(path, joinTask);
            joinTask.start();
        }
    }

    void removeDetachedJoin(Path path) {
        synchronized (lock) {
            detachedJoins.remove(path);
        }
    }

    @Nullable
    private SvnCloneHandler findHandler(@NotNull ViewHost repository, @Nullable SvnCloneHandler preferredHandler) {
        Iterable handlers = this.handlers;
        if (preferredHandler != null) {
            handlers = Iterables.concat(new List[]{Collections.singletonList(preferredHandler), this.handlers});
        }

        Iterator iterator = ((Iterable) handlers).iterator();

        SvnCloneHandler handler;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            handler = (SvnCloneHandler) iterator.next();
        } while (!handler.handles(repository));

        return handler;
    }

    private void updateHandlers() {
        // Callers must already hold the lock; otherwise this throws.
        Preconditions.checkState(Thread.holdsLock(lock));
        Iterator handlerIterator = handlers.iterator();

        while (handlerIterator.hasNext()) {
            // A handler that handles none of the active jobs still receives an empty list, which
            // replaces whatever list it had before.
            SvnCloneHandler handler = (SvnCloneHandler) handlerIterator.next();
            List clones = new ArrayList();
            Iterator cloneIterator = activeClones.iterator();

            while (cloneIterator.hasNext()) {
                SvnCloneJob clone = (SvnCloneJob) cloneIterator.next();
                if (handler.handles(clone.getRepository())) {
                    clones.add(clone);
                }
            }

            handler.setActiveClones(Iterables.sorted(clones, (Comparator<SvnCloneJob>) (clone1, clone2) -> PathOrder.compare(clone1.getPath(), clone2.getPath())));
        }
    }

    /**
     * Must run under the lock. Matching jobs are collected first and cancelled afterwards.
     * Cancelling does not remove a job from scheduledClones; that happens later through
     * removeClone. Joins, by contrast, are removed from the map here as soon as they are
     * cancelled.
     */
    private void cancelClones(@NotNull List paths, boolean recursive, @NotNull SvnCloneHandler requestingHandler) {
        log.debug("Going to cancel clone for " + paths + " (recursive=" + recursive + ")");
        List clonesToCancel = new ArrayList();
        Iterator iterator = scheduledClones.iterator();

        while (iterator.hasNext()) {
            SvnCloneJob clone = (SvnCloneJob) iterator.next();
            if (matchesAny(paths, clone.getPath(), recursive)) {
                clonesToCancel.add(clone);
            }
        }

        iterator = clonesToCancel.iterator();

        List cloneHandlers;
        while (iterator.hasNext()) {
            SvnCloneJob clone = (SvnCloneJob) iterator.next();
            cloneHandlers = findHandlers(clone.getRepository());
            // only cancel if no other handler is interested in this repository
            if (cloneHandlers.isEmpty() || cloneHandlers.size() == 1 && cloneHandlers.get(0) == requestingHandler) {
                log.info("Cancelling clone for " + clone.getRepository());
                clone.cancel();
            }
        }

        List joinsToCancel = new ArrayList();
        Set joinPaths = new HashSet(detachedJoins.keySet());
        Iterator pathIterator = joinPaths.iterator();

        while (pathIterator.hasNext()) {
            Path path = (Path) pathIterator.next();
            DetachedJoinTask joinTask = (DetachedJoinTask) detachedJoins.get(path);
            if (matchesAny(paths, path, recursive)) {
                joinsToCancel.add(joinTask);
            }
        }

        pathIterator = joinsToCancel.iterator();

        while (pathIterator.hasNext()) {
            DetachedJoinTask joinTask = (DetachedJoinTask) pathIterator.next();
            ViewHost repository = joinTask.getRepository();
            List joinHandlers = findHandlers(repository);
            if (joinHandlers.isEmpty() || joinHandlers.size() == 1 && joinHandlers.get(0) == requestingHandler) {
                log.info("Cancelling clone for " + repository);
                joinTask.cancel();
                // The map entry is removed by the repository's root path, which is the key that
                // startDetachedJoin stored.
                detachedJoins.remove(repository.getRootPath());
            }
        }

        updateHandlers();
    }

    private List findHandlers(@NotNull ViewHost repository) {
        List handlers = new ArrayList();
        Iterator iterator = this.handlers.iterator();

        while (iterator.hasNext()) {
            SvnCloneHandler handler = (SvnCloneHandler) iterator.next();
            if (handler.handles(repository)) {
                handlers.add(handler);
            }
        }

        return handlers;
    }

    /**
     * Returns false for an empty list. A path matches a candidate when it is equal to it or, when
     * recursive, when PathUtil.getRelativePath(candidate, path) is non-null.
     */
    private static boolean matchesAny(@NotNull List paths, Path path, boolean recursive) {
        Iterator iterator = paths.iterator();

        Path candidate;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            candidate = (Path) iterator.next();
        } while (!(path.equals(candidate) | (recursive && PathUtil.getRelativePath(candidate, path) != null)));

        return true;
    }

}
