/*
 * Holds the current repository model and graph roots and reloads the model when files, commits or
 * the chosen roots change. Every change request goes through updateTarget, which merges it into a
 * versioned RevisionSpec kept in stateHolder. runRefresh later loads a new model for that target
 * and returns an action that installs the model only if its version is still the latest. The
 * action then notifies the ModelListeners and the head handler. File monitor events are queued
 * through uiQueue, while direct refresh calls go straight to taskExecutor. Targets marked devops
 * end by running the provider and CI strategies on backgroundQueue.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ModelManager {

  static final Logger2 LOG = LoggerFactory.getLogger("norterex.std.model.manager");

  final Object lock = new Object();

  /**
   * runRefresh acquires this before the cancel check and releases it in its finally block, so a
   * cancelled, skipped or failed load does not leave it held.
   */
  private final RefreshGate refreshGate = new RefreshGate(true);

  /**
   * Monitor and holder for the current ModelState and the latest RevisionSpec; in this class both
   * are only read or replaced inside synchronized (stateHolder).
   */
  final TransitionGuard stateHolder;

  private final AppContext context;

  final TaskRunner taskExecutor;

  private final ProviderFactory modelProvider;

  private final OperationsFactory operations;
  @NotNull private final UiQueue uiQueue;
  @NotNull final BackgroundQueue backgroundQueue;
  @NotNull final Scheduler scheduler;
  final FileMonitor fileMonitor;

  /**
   * Sentinel state: the holder starts in it and dispose returns to it. runRefresh compares by
   * identity and skips any load while the holder's state is this object.
   */
  private final ModelState disposedState;

  /**
   * Notified in the order they were added, each time a model is installed or revealed.
   */
  private final List<ModelListener> listeners = new ArrayList<>();
  @NotNull final Callback progress;
  /**
   * Runs after the listeners in notifyListeners; it stays null until setHeadHandler is called.
   */
  @Nullable private BiConsumer<RepositoryState, Callback> headHandler;

  public ModelManager(
      @NotNull RepoHandle repoHandle,
      @NotNull AppContext context,
      @NotNull TaskRunner taskExecutor,
      @NotNull ProviderFactory modelProvider,
      @NotNull OperationsFactory operations,
      @NotNull Executor executor,
      @NotNull Scheduler scheduler,
      @NotNull Callback progress) {
    this.context = context;
    this.taskExecutor = taskExecutor;
    this.modelProvider = modelProvider;
    this.operations = operations;
    this.uiQueue = new UiQueue(executor);
    this.backgroundQueue = new BackgroundQueue(context.getSettings());
    this.scheduler = scheduler;

    // File events are merged into the target like any other request, then sent through applyTarget
    // with true, so they are queued on uiQueue with the scheduler's callback instead of being
    // submitted at once.
    fileMonitor = new FileMonitor(
      (commitsChanged, changedPaths, cause) -> {
        RevisionSpec target = updateTarget(commitsChanged, changedPaths, false, null, false, null,
          "refreshControllers");
        LOG.info("file monitor events (target " + target + ")");
        applyTarget(target, true);
      },
      context.getSettings(),
      context.getScheduler(),
      context.getFileSystem());
    // The same object also starts out as the holder's state, so runRefresh skips every load until
    // some other state is set.
    disposedState = ModelState.of(RepositoryState.create(repoHandle.getPath()),
      RevealScope.ofAncestors(AncestorKind.localAndMainBranches, null, null, null));
    stateHolder = new TransitionGuard(disposedState, RevisionSpec.of(0));
    this.progress = progress;
  }

  public RepositoryState getModel() {
    return getCurrentModel();
  }

  public void dispose() {
    ThreadAssert.assertEventThread();
    LOG.info("dispose");

    // Releases file monitoring only when the current model has repo paths.
    RepoSnapshot repoPaths = getCurrentModel().getRepoPaths();
    if (repoPaths != null) {
      fileMonitor.release(repoPaths);
    }

    // Returning to disposedState with a new version from nextVersion makes refreshes and install
    // actions for earlier targets fail their revision check, so they drop their results.
    synchronized (stateHolder) {
      stateHolder.setGuard(disposedState, RevisionSpec.of(stateHolder.nextVersion()), "dispose");
    }
  }

  public void setGraphRoots(
      @NotNull RevealScope scope,
      boolean revealFocus) {
    ThreadAssert.assertEventThread();

    final RevisionSpec targetNew;
    synchronized (stateHolder) {
      final ModelState currentState = stateHolder.getModel();
      final RevisionSpec currentTarget = stateHolder.getTarget();
      final RepositoryState model = currentState.model;
      final RevealScope scopeCurrent = currentState.graphRoots;

      // An unchanged scope needs nothing. Without snapshot info there is no graph to reveal in, so
      // the call is ignored and the scope is not stored.
      if (scope.equals(scopeCurrent)) {
        return;
      }

      final ObjectLookup objectLookup = model.getSnapshotInfo();
      if (objectLookup == null) {
        return;
      }

      final Runnable runnable;
      // Only a scope matching the model's loaded scope can be shown without a reload.
      // prepareReveal then returns a runnable, or null when the focus cannot be revealed.
      if (RevealScope.sameScope(scope, model.getLoadState())) {
        runnable = prepareReveal(scope, revealFocus, model);
      } else {
        runnable = null;
      }

      // Reveal path: the scope is stored without a new target, and the runnable, which may notify
      // listeners, runs while stateHolder is still locked.
      if (runnable != null) {
        final ModelState state = ModelState.of(currentState.model, scope);
        stateHolder.setGuard(state, null, "revealGraphRoots");
        runnable.run();
        return;
      }

      // Reload path: the new target carries over the pending commit, worktree and devops changes,
      // so they are not lost by this request.
      stateHolder.setGuard(ModelState.of(currentState.model, scope), null, "setGraphRoots");

      boolean commit = currentTarget.commit;
      boolean devops = currentTarget.devops;
      targetNew = updateTarget(commit, currentTarget.worktrees, devops, null, revealFocus, null, "setGraphRoots");
    }

    LOG.info("set graph roots " + scope + ", revealFocus=" + revealFocus + " (target " + targetNew + ")");
    // Scheduled after leaving the lock, through uiQueue with the scheduler's callback.
    scheduleRefresh(targetNew, scheduler.getCallback());
  }

  public void refresh(boolean commitsChanged, @NotNull Collection pathsChanged, boolean devops) {
    ThreadAssert.assertEventThread();

    // Unlike file events, applyTarget gets false here, so uiQueue is cleared and the load is
    // submitted straight to taskExecutor.
    RevisionSpec target = updateTarget(commitsChanged, pathsChanged, devops, null, false, null, "refresh");
    LOG.info("refresh: commits=" + commitsChanged + ";paths=" + pathsChanged.size() + " (target " + target + ")");
    applyTarget(target, false);
  }

  public void addListener(ModelListener listener) {
    listeners.add(listener);
  }

  void initialize(@NotNull final BiConsumer onRepositoryLoaded) {
    synchronized (stateHolder) {
      // Repo paths on the current model mean it was already loaded, so a repeated call does
      // nothing.
      if (stateHolder.getModelRoot().getRepoPaths() != null) {
        return;
      }
    }

    LOG.info("initializing model");
    taskExecutor.submit(new InitRunnable(this, scheduler, onRepositoryLoaded));
  }

  void stopMonitoring(RepoSnapshot paths) {
    fileMonitor.unwatch(paths);
  }

  @Nullable
  ActionResult refreshAndResumeMonitoring(
      @NotNull RepoSnapshot repoPaths,
      @NotNull Set pathAndTypes,
      boolean devops,
      @Nullable IdSource commitToSelect,
      @Nullable ViewMode viewModeToSelect,
      @NotNull Callback parentProgress) throws GitException {
    // Resumes watching and takes the changes watch reports for the paths, then merges them into a
    // new target. The refresh runs on the caller's thread, and the returned action is null when
    // that refresh was cancelled or skipped.
    final WatchResult changes = fileMonitor.watch(repoPaths, pathAndTypes);
    final Collection changedPaths = changes.getChangedPaths(true, false);
    final RevisionSpec target = updateTarget(changes.commitsChanged(), changedPaths, devops, commitToSelect, false,
      viewModeToSelect, "refreshAndResumeFileMonitoring");
    LOG.info("refresh and resume file monitoring (target " + target + ")");
    final RefreshOutcome outcome = runRefresh(target, CancelFlag.NO_OP, parentProgress);
    return (ActionResult) outcome.action;
  }

  boolean isMonitoring() {
    RepositoryState model = getCurrentModel();
    // Asks the monitor about the current model's repo paths only.
    return fileMonitor.isWatching(Collections.singleton(model.getRepoPaths()));
  }

  /**
   * Merges a request into the pending target and stores the result under a new version. Example:
   * pending commit=false, worktrees {a}, marked=true; a request with commitsChanged=true, paths
   * {b}, markSelection=false gives commit=true, worktrees {a, b}, marked=true.
   */
  final RevisionSpec updateTarget(boolean commitsChanged, Collection pathsChanged, boolean devops, @Nullable IdSource commit, boolean markSelection, @Nullable ViewMode mode, @NotNull final String source) {
    final RevisionSpec target;
    synchronized (stateHolder) {
      RevisionSpec targetBase = stateHolder.getTarget();
      Set paths = new HashSet<>(targetBase.worktrees);
      paths.addAll(pathsChanged);

      final boolean markSelection2;
      // Once any request asks to mark the selection, marked stays set for later merged targets.
      if (markSelection) {
        markSelection2 = true;
      } else {
        markSelection2 = targetBase.marked;
      }

      final ViewMode modeNew;
      // A null mode or commit keeps the pending one; a given one replaces it.
      if (mode == null) {
        modeNew = targetBase.scope;
      } else {
        modeNew = mode;
      }

      // Flags are ORed, so a pending commit or devops change survives later requests that don't
      // carry it.
      final boolean commitsChanged2 = targetBase.commit || commitsChanged;
      final boolean devops2 = targetBase.devops || devops;

      final IdSource commitNew;
      if (commit != null) {
        commitNew = commit;
      } else {
        commitNew = targetBase.select;
      }

      // Each call takes a fresh version, which makes every earlier target obsolete for runRefresh
      // and for its install action.
      final int revisionNew = stateHolder.nextVersion();
      target = new RevisionSpec(commitsChanged2, paths, devops2, revisionNew, commitNew, markSelection2, modeNew);
      LOG.debug("Updating target for " + stateHolder.getModelRoot() + " to " + target + ", requested was " + RevisionSpec.describe(revisionNew, commitsChanged, devops, pathsChanged.size(), null) + ": " + source);
      // null is passed as the state, so only the target is given here.
      stateHolder.setGuard(null, target, source);
    }
    return target;
  }

  /**
   * Returns one of three results. An empty runnable means no focus is to be revealed. A runnable
   * that notifies listeners carries a revelation that was found. Null means neither the focus node
   * nor the model's selection for it can be revealed, and setGraphRoots then reloads.
   */
  @Nullable
  private Runnable prepareReveal(@NotNull final RevealScope scope, final boolean revealFocus, final RepositoryState model
  ) {
    final IdSource headRef = model.getHeadRef();

    final RevealTarget target = scope.getFocus();
    if (!revealFocus || target == null) {
      LOG.info("Reveal: no revelation");
      return () -> {
      };
    }

    final Revelation revelation = findRevelation(target.getNode(), model, headRef);
    if (revelation != null) {
      LOG.info("Reveal Node: " + revelation);
      return () -> notifyListeners(model, revelation, false, true);
    }

    // When the focus node itself is not revealable, the model's selection for that focus is tried
    // instead.
    final CommitRef focus = model.selectionFor(target);
    final Revelation revelationFocus = findRevelation(focus, model, headRef);
    if (revelationFocus != null) {
      LOG.info("Reveal Focus: " + revelationFocus);
      return () -> notifyListeners(model, revelationFocus, false, true);
    }

    return null;
  }

  @Nullable
  private Revelation findRevelation(@Nullable final CommitRef value, @NotNull final RepositoryState model, @Nullable final IdSource headRef
  ) {
    // Gives null when there is no value, no snapshot info, or no graph node for the commit.
    if (value == null) {
      return null;
    }

    final ObjectLookup objectLookup = model.getSnapshotInfo();
    if (objectLookup == null) {
      return null;
    }

    final IdSource valueRef = value.getCommit();
    final LogGraphNode branch2 = objectLookup.lookup(valueRef);
    if (branch2 == null) {
      return null;
    }
    // With a known head ref, only the head commit itself is revealed and any other commit gives
    // null. Without a head ref, any commit found in the graph is revealed with no view mode.
    if (headRef == null || headRef.equals(valueRef)) {
      return Revelation.of(value, null);
    }

    return null;
  }

  private void applyTarget(RevisionSpec target, boolean transientState) {
    // true queues the target on uiQueue with the scheduler's callback. false clears uiQueue and
    // submits a RefreshRunnable to taskExecutor at once.
    if (transientState) {
      final Callback callback = scheduler.getCallback();
      scheduleRefresh(target, callback);
    } else {
      uiQueue.clear();
      taskExecutor.submit(new RefreshRunnable(this, scheduler, target));
    }
  }

  private void scheduleRefresh(@NotNull RevisionSpec target, @NotNull Callback callback) {
    uiQueue.submit(new ScheduleRunnable(this, target, callback));
  }

  @NotNull
  private RepositoryState getCurrentModel() {
    RepositoryState modelRoot;
    synchronized (stateHolder) {
      modelRoot = stateHolder.getModelRoot();
    }
    return modelRoot;
  }

  /**
   * Loads a new model for the target and returns it, together with an install action for the
   * caller to run. Cancellation, an obsolete revision or the disposed state give an outcome with
   * both parts null. A cancelled load also gives that outcome, while a GitException is rethrown.
   */
  @NotNull
  RefreshOutcome runRefresh(
      @NotNull final RevisionSpec target,
      @NotNull final CancelFlag cancelFlag,
      @NotNull final Callback callback) throws GitException {
    logRefreshStage("waiting to start", target);
    refreshGate.acquire();
    try {
      logRefreshStage("started", target);
      // A cancellation that came in while waiting for the gate ends the refresh before any work.
      if (cancelFlag.isCancelled()) {
        logRefreshStage("stopped", target);
        return new RefreshOutcome(null, null);
      }

      RepositoryState model;
      RevealScope scopeNew;
      synchronized (stateHolder) {
        final ModelState state = stateHolder.getModel();

        // Only the newest target may load; any later updateTarget call makes this one obsolete.
        if (stateHolder.getTarget().revision != target.revision) {
          LOG.debug("Skipping obsolete model refresh for " + state.model);
          logRefreshStage("skipping obsolete", target);
          return new RefreshOutcome(null, null);
        }

        if (state == disposedState) {
          LOG.debug("Skipping refresh for disposed model " + state.model);
          logRefreshStage("skipping disposed", target);
          return new RefreshOutcome(null, null);
        }

        model = state.model;
        scopeNew = state.graphRoots;
      }

      final ModelLoader refresh = newRefresh(callback);

      final boolean commitsChanged = target.commit;
      final boolean devops = target.devops;
      Collection pathsChanged = target.worktrees;

      final ObjectLookup objectLookup = model.getSnapshotInfo();

      // 1: full update with the current graph roots, 0: graph-only update
      final int updateMode;
      // Changed commits, a devops request or a missing graph need a full update. Otherwise only
      // the graph or the paths are updated. Example: commit=false, devops=false, snapshot info
      // present gives mode 0.
      if (commitsChanged || devops || objectLookup == null) {
        updateMode = 1;
      } else {
        updateMode = 0;
      }

      final HeadInfo head = model.getRepo();
      final RepoStatus repoStatus = head != null ? head.getStatus() : null;
      // A model without a working tree is forced to reload from the root path unless the repo
      // status is UNKNOWN. A missing head gives a null status, which also forces it.
      final boolean force = model.getWorkingTree() == null && repoStatus != RepoStatus.UNKNOWN;
      if (force) {
        pathsChanged = Collections.singleton(new NodeStateEntry(RepoPath.ROOT, NodeState.DEFAULT));
      }

      final RepositoryState modelNew;
      final ObjectLookup objectStore;
      logRefreshStage("progressing", target);
      // Mode 0 with no changed paths only rebuilds the graph. Otherwise the paths are reloaded,
      // and the graph roots are passed only for a full update, null otherwise.
      if (updateMode == 0 && pathsChanged.size() < 1) {
        modelNew = refresh.updateGraph(model, scopeNew, cancelFlag);
        objectStore = (ObjectLookup) Preconditions.checkNotNull(modelNew.getSnapshotInfo());
      } else {
        modelNew = refresh.update(model, updateMode != 0 ? scopeNew : null, pathsChanged, cancelFlag);
        objectStore = (ObjectLookup) Preconditions.checkNotNull(modelNew.getSnapshotInfo());
      }
      logRefreshStage("finished", target);
      // The install action runs later and may find a newer target by then, so it checks the
      // revision again before storing anything.
      return new RefreshOutcome(modelNew, (ActionResult) ignored -> {
        final RevealTarget focus;
        synchronized (stateHolder) {
          if (stateHolder.getTarget().revision != target.revision) {
            LOG.debug("Dropping obsolete model refresh for " + modelNew + ", stateModel=" + stateHolder.getModelRoot());
            logRefreshStage("skipping from GUI", target);
            return;
          }
          // The focus of the graph roots is used only when some merged request set marked.
          focus = target.marked ? scopeNew.getFocus() : null;
          final ModelState newState = ModelState.of(modelNew, scopeNew);
          final RevisionSpec revision = RevisionSpec.of(target.revision);
          stateHolder.setGuard(newState, revision, "runModelRefresh");
        }

        logRefreshStage("setting to GUI", target);
        // Traverses the new graph and attaches pull request listeners before listeners are told.
        attachNodeListeners(objectStore, modelNew.getSortOrder());

        final Revelation revelation;
        final CommitRef focusNode = focus != null ? focus.getNode() : null;
        final ViewMode mode = target.scope;
        final IdSource commitToSelect = target.select;
        // The revelation is chosen in this order. First comes an explicit commit present in the
        // new graph, then the focus node if present. Next comes the model's selection for the
        // focus, then the view mode alone, and finally NONE. Example: the select commit is missing
        // from the graph but the focus node is present, so the focus node is revealed.
        if (commitToSelect != null && objectStore.lookup(commitToSelect) != null) {
          revelation = Revelation.of(new CommitRef(commitToSelect), mode);
        } else if (focusNode != null && objectStore.lookup(focusNode.getCommit()) != null) {
          revelation = Revelation.of(focusNode, mode);
        } else if (focus != null) {
          CommitRef selection = modelNew.selectionFor(focus);
          revelation = Revelation.of(selection, mode);
        } else if (mode != null) {
          revelation = Revelation.of(null, mode);
        } else {
          revelation = Revelation.NONE;
        }
        LOG.info("new state (target " + target + "): " + scopeNew + ", revelation=" + revelation);
        notifyListeners(modelNew, revelation, true, true);

        // Provider runs first, then CI, both through refreshWithStrategies starting from loop
        // count zero.
        if (target.devops) {
          refreshWithStrategies(modelNew, List.of(new ProviderRefreshStrategy(modelProvider), new CiRefreshStrategy(operations)), 0);
        }
      });

    } catch (final RefreshCancelledException e) {
      // The repo path is read under the lock only for the log; a cancelled load returns an empty
      // outcome and does not throw.
      Path repoDir;
      synchronized (stateHolder) {
        RepositoryState stateModel = stateHolder.getModelRoot();
        repoDir = stateModel.getPath();
      }
      LOG.debug("refresh of " + repoDir + " cancelled");
      return new RefreshOutcome(null, null);
    } catch (GitException e) {
      logRefreshStage("failed (" + e.getMessage() + ")", target);
      throw e;
    } finally {
      // Runs on every path, including the early returns inside the try.
      refreshGate.release();
    }
  }

  @NotNull
  ModelLoader newRefresh(@NotNull final Callback callback) {
    // Untracked files use the untrackedMissing policy, and the executor is built with the given
    // callback.
    final RefreshSettings repoSettings = RefreshSettings.of(new UntrackedSetting(UntrackedPolicy.untrackedMissing), context.getProblems());
    return new ModelLoader(
        repoSettings,
        context.getRepositoryOpener(),
        context.getExecutor(false, callback),
        context.getSettings(),
        true,
        modelProvider.getDataStore());
  }

  final void notifyListeners(RepositoryState model, @NotNull Revelation revelation, boolean graphChanged, boolean initialChange) {
    for (ModelListener listener : listeners) {
      listener.notifyChanged(model, revelation, graphChanged, initialChange);
    }
    // The head handler, if set, runs after all listeners with the same model.
    if (headHandler != null) {
      headHandler.accept(model, progress);
    }
  }

  /**
   * Sets what is done with each new model's head (e.g. notices about the current branch); it runs
   * on the event thread after the listeners and at once with the current model.
   */
  void setHeadHandler(@NotNull BiConsumer<RepositoryState, Callback> headHandler) {
    // The handler also runs once at once with the current model, so it does not wait for the next
    // change.
    ThreadAssert.assertEventThread();
    this.headHandler = headHandler;
    headHandler.accept(getCurrentModel(), progress);
  }

  /** Adds the listener and loads the model; a failed load is reported over the window. */
  void initialize(@NotNull ModelListener listener) {
    addListener(listener);
    initialize((model, error) -> {
      // Only a Throwable passed as the second argument is logged and reported; any other value is
      // ignored.
      if (error instanceof Throwable) {
        LOG.error("loading the repository failed", (Throwable) error);
        ErrorReporter.report((Throwable) error, false, progress);
      }
    });
  }

  /**
   * Tries the strategies in list order and gives up after ten rounds. A strategy whose createModel
   * returns null is dropped and the rest are tried with the same loop count. Example: with
   * [Provider, CI] and no provider for the repo, the call continues with [CI].
   */
  void refreshWithStrategies(RepositoryState model, List<RefreshStrategy> strategies, int loopCount) {
    if (strategies.isEmpty()) {
      return;
    }
    List<String> strategyNames = strategies.stream().map(RefreshStrategy::getName).collect(Collectors.toList());
    if (loopCount >= 10) {
      LOG.warn("Could not successfully refresh " + strategyNames + " within 10 iterations.");
      return;
    }
    RefreshStrategy currentStrategy = strategies.get(0);
    Object preparedModel = currentStrategy.createModel(model);
    if (preparedModel == null) {
      // Strategy not applicable, try next strategy
      refreshWithStrategies(model, strategies.subList(1, strategies.size()), loopCount);
      return;
    }
    // The chosen strategy's refresh runs on backgroundQueue through a RefreshStepRunnable, which
    // gets the full list and the loop count.
    backgroundQueue.submit(new RefreshStepRunnable(this, strategyNames, loopCount, currentStrategy, model, preparedModel, strategies));
  }

  /**
   * First traverses every commit kind in time-and-merge order. Then it attaches a listener to each
   * pull request whose ref commit has a graph node. Pull requests without a ref, or whose commit
   * is not in the graph, are skipped.
   */
  private static void attachNodeListeners(
      ObjectLookup objectLookup,
      RefDecorations sortOrderProvider) {
    final CommitOrder order = CommitOrder.byTimeAndMerge;
    final CommitFilter commitFilter = new OrderedCommitFilter(CommitKinds.ALL, order);
    objectLookup.traverse(
        TraverseOptions.defaults(), commitFilter, true, TraverseListener.NONE);

    for (final PullRequest pullRequest : sortOrderProvider.getPullRequests()) {
      final PullRequestRef ref = pullRequest.getRef();
      if (ref == null) {
        continue;
      }
      final IdSource commitId = ref.getCommitId();
      final LogGraphNode branch2 = objectLookup.lookup(commitId);
      if (branch2 == null) {
        continue;
      }
      final PullRequestListener nodeListener = new PullRequestListener(pullRequest);
      branch2.attach(nodeListener);
    }
  }

  private static void logRefreshStage(@NotNull String message, @NotNull RevisionSpec target) {
    if (LOG.isEnabled()) {
      LOG.trace("refreshing " + target + ": " + message + ": " + target);
    }
  }

}
