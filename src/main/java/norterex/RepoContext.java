/*
 * Builds and wires all views of one open repository and keeps them in step with its model. Model
 * refreshes enter through refreshAll, which updates the ref, stash, reflog, history, files and
 * working-tree views while busyDepth is raised so that their change listeners return early. User
 * changes instead reach those listeners, which recompute derived views and publish the selection
 * to the shared status model. setActive attaches the controls to the window layout and starts
 * status bar and view-state updates, and dispose marks the context disposed before disposing every
 * part.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import com.miratra.norterex.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepoContext {
  /**
   * Key under which the shared status model keeps this repository's busy flag; BusyIndicator sets
   * it and the BusyCheck lambda reads it.
   */
  final EmptyRepoControls model;

  private final RepoHandle repo;
  final RepositoryLayout context;
  final PullRequestHistoryView refs;
  private final TagsView tags;
  private final StashesView stashes;
  private final ReflogView reflog;
  private final WorkingTreeView workingTree;

  private final OutgoingCommitsPanel commitPanel;

  private final ConflictsView conflicts;
  final HistoryPanel history;
  private final FilesView files;
  private final FileStatusView fileStatus;
  @NotNull
  private final AppContext settings;
  private final StatusModel viewState;

  private final FilesPanel filesPanel;
  private final WorkingTreeFocus wtFilter;
  private final CommitView commitDialog;
  private final GraphPanel graphPanel;

  final ProgressArea scheduler;
  final CloneSupport cloneSupport;
  final ModelManager modelManager;

  private final RepoActions actions;
  private final IntPreferenceSink statusMessenger;
  final FileNavigator navigator;
  private final ModeController viewModel;
  private final Consumer refreshListener;

  @NotNull
  private final Extra extra;

  private final Runnable refreshAction;
  private final TaskQueue taskQueue;

  /**
   * Only while true do the change listeners publish selections and refresh the status model;
   * setActive requires each call to flip it.
   */
  boolean active;
  /**
   * Read by RepoRefreshTask and by StatusMessenger's posted callbacks; volatile so the write in
   * dispose is seen on other threads.
   */
  volatile boolean disposed;
  private ViewMode currentView;
  private SubmoduleScope currentViewMode;

  /**
   * Nesting depth of programmatic view updates. Every change listener returns at once while it is
   * above zero, so updates made by refreshAll and the refresh helpers do not feed back into
   * selection handling; applyViewState and restoreState require it to be zero.
   */
  int busyDepth;

  @Nullable
  ProgressPhase mode;

  /**
   * Lets shouldRefresh report true for a context with a phase unless the caller forces.
   */
  boolean pending;

  public RepoContext(
    RepoHandle repo,
    @Nullable ProgressPhase mode,
    RepositoryLayout context,
    AppContext settings,
    RepoSettings settingsCtx,
    StatusModel viewState,
    ViewMenuBuilder menus,
    @NotNull DataFilter applyCommitDateFilter,
    Preferences preferences,
    ContextFactory contextFactory,
    HistoryLoader historyLoader,
    @NotNull GraphModel graphModel,
    @NotNull OperationsFactory operationsFactory,
    @NotNull Extra extra
  ) {
    this.model = new EmptyRepoControls();
    this.viewModel = new ModeController();
    // Starts on the history view with the directories file-list mode; switchView only changes
    // these when a request differs.
    this.currentView = ViewMode.history;
    this.currentViewMode = SubmoduleScope.directories;

    this.repo = repo;
    this.mode = mode;
    this.context = context;
    this.settings = settings;
    this.viewState = viewState;
    this.extra = extra;
    this.refreshListener = settingsCtx.getRepositoryListener();
    Callback renderer = settingsCtx.getCallback();

    this.statusMessenger = new StatusMessenger(this, settingsCtx, context);

    this.scheduler = new ProgressArea(context.getStatusBarView(), settings.getConfig(), settings.getProgressConfig(), renderer);
    // The refresh task fills both progress roles of the queue, and BusyIndicator marks the model
    // busy while the queue runs tasks and finishes this task's label afterwards.
    RepoRefreshTask refreshTask = new RepoRefreshTask(this, scheduler.getProgressTarget());
    DataProvider dataProvider = new DataProvider(settingsCtx, renderer);
    this.taskQueue = new TaskQueue(settings.getExecutor(), refreshTask, refreshTask, dataProvider);
    this.taskQueue.addListener(new BusyIndicator(this, settingsCtx, viewState, refreshTask));

    HistoryState historyState = new HistoryState(settings.getConfig());
    this.modelManager =
      new ModelManager(
        repo,
        settings.getModelContext(),
        taskQueue,
        graphModel,
        operationsFactory,
        settings.getExecutor(),
        dataProvider,
        renderer
      );
    // Each model refresh comes back through refreshAll; the fourth callback argument is ignored.
    this.modelManager.initialize((state, revelation, isRevision, unusedFlag) -> {
      this.refreshAll(state, revelation, isRevision);
    });
    // Lets the history and commit views ask whether the status model currently marks this
    // repository busy.
    BusyCheck model = () -> viewState.isBusy(this.model);

    BarFactory barFactory = new BarFactory();
    this.history =
      new HistoryPanel(
        modelManager,
        barFactory.create(context.getGraphView()),
        viewState,
        historyState,
        viewModel,
        settings,
        model,
        historyLoader
      );
    this.history.setHistoryActions(menus.getHistoryActions());
    this.history.setActionRegistry(menus.getActionRegistry());
    this.history.addBanner(menus.getMainActions());

    this.actions = new RepoActions(modelManager, history, taskQueue, settings, viewModel, dataProvider, scheduler, statusMessenger);

    HistoryLoader layoutInfo = settings.getObjectLookup();
    this.files = new FilesView(context.getGraphFilesView(), layoutInfo, settings.getConfig());
    this.files.setAction(menus.getActionRegistry().findTrigger(ActionId.FILES));
    this.files.setMenuActions(menus.getFilesActions());

    this.fileStatus =
      new FileStatusView(
        barFactory.create(context.getGraphCommitView()),
        settings,
        applyCommitDateFilter,
        history.getSelectionProvider(),
        () -> modelManager.getModel().getRepo(),
        renderer,
        new SelectionListener(this)
      );

    // history panel
    this.history.addChangeListener(() -> {
      // Skips notifications caused by refreshAll or the refresh helpers, which change the history
      // selection themselves.
      if (this.busyDepth > 0) {
        return;
      }
      // The file navigator is updated even while inactive so it matches the history entries when
      // the context is shown.
      this.refreshHistory();
      if (this.active) {
        this.applyViewState(true);
        this.refreshStashes();
        // the history is reset as the other views change: its selection counts in its own view only
        if (viewState.getView() == ViewMode.history) {
          select(ViewMode.history, historyCommit(), null, List.of());
        }
        viewState.refresh();
      }
    });
    this.history.addRefListener((branch) -> {
      BranchState head = viewState.getBranchInfo();
      BranchState currentBranch = viewState.getBranchState();
      // Branch notification needs both branch states from the status model and only fires for
      // local branches or for refs accepted by isRemoteBranch(true).
      if (head != null && currentBranch != null && (branch.isBranch() || branch.isRemoteBranch(true))) {
        BranchNotifier.notifyBranch(branch, head.getBranch(), currentBranch, settings, renderer);
      }
    });

    // branches, tags and refs
    this.refs =
      new PullRequestHistoryView(
        viewModel,
        contextFactory,
        historyLoader,
        settings.getRefsConfig(),
        settings.getConfig(),
        context.getMyHistoryView()
      );
    this.tags = new TagsView(viewModel, contextFactory, historyState, historyLoader, settings.getConfig(), context.getRefsView());
    // the refs view shows the branches tree, which follows the model, in its table's place
    final Composite refsView = (Composite) this.tags.getControl();
    final BranchesView branches = new BranchesView(refsView, settings.getConfig(), taskQueue);
    this.modelManager.addListener(branches);
    branches.getControl().addListener(SWT.Selection, e -> {
      if (this.active) {
        // The ref is the selected tree item's full name only when its data wraps a ref node; any
        // other item publishes a null ref.
        select(ViewMode.refs, null, e.item.getData() instanceof TreeNodeWrapper w && w.getNode() instanceof RefNode r ? r.getRefName().getFullName() : null, List.of());
        viewState.refresh();
      }
    });
    final StackLayout stack = new StackLayout();
    stack.topControl = branches.getControl();
    refsView.setLayout(stack);
    this.stashes = new StashesView(context.getStashesView(), settings);
    this.reflog = new ReflogView(settings.getRepositoryManager(), context.getReflogView());

    // working tree
    this.wtFilter = new WorkingTreeFocus();
    FileLookup lookup = new FileLookup(settings.getFileConfig(), settings.getConfig());
    this.workingTree =
      new WorkingTreeView(barFactory.create(context.getWtFilesView()), layoutInfo, lookup, wtFilter, settings.getConfig());
    this.workingTree.addActions(menus.getPrimaryTreeActions(), menus.getPrimaryTreeMenu());
    this.workingTree.addActions(menus.getSecondaryTreeActions(), menus.getSecondaryTreeMenu());
    this.workingTree.setActionRegistry(menus.getActionRegistry());
    this.workingTree.setActivationHandler(() -> this.wtFilter.selectFiles());

    this.commitPanel = new OutgoingCommitsPanel(
      context.getWtDirView(), lookup, (selection, applyMask) -> {
        this.workingTree.select(selection, applyMask);
      }
    );
    this.commitPanel.setActions(menus.getCommitPanelActions());

    this.conflicts = new ConflictsView(context.getWtSubmodulesView(), settingsCtx.getConflictHandler());
    this.conflicts.setActions(menus.getConflictActions());

    this.commitDialog =
      new CommitView(
        settings,
        viewState,
        actions,
        model,
        settingsCtx.getCallback(),
        barFactory.create(context.getWtCommitView()),
        () -> confirmCommit()
      );
    this.commitDialog.setFilesAction(() -> {
      this.wtFilter.selectCommit();
      this.workingTree.refreshSelection();
    });

    GitServices headInfoSource = settings.getGitSupport().getServices();
    CommitTraversal traversal =
      new CommitTraversal(
        settings.getGraphConfig(),
        this.taskQueue,
        settings.getGraphOptions(),
        settings.getRepositoryManager().getDefault(),
        settings.getExecutor(),
        renderer
      );
    this.graphPanel =
      new GraphPanel(
        headInfoSource.getPrimaryProvider().get(),
        preferences,
        settings.getDisplayConfig(),
        settings.getThemeConfig(),
        this.taskQueue,
        renderer,
        settings.getGitSupport().getServices().getSecondaryProvider().get(),
        settings.getLabelConfig(),
        settings.getViewConfig().getTableConfig(),
        traversal,
        settings.getRepositoryManager(),
        applyCommitDateFilter,
        settings.getNotifier(),
        context.getWtChangesView()
      );
    graphPanel.setWorkingTree(workingTree);

    menus.bindPanel(
      this.graphPanel,
      renderer,
      selection -> {
        this.graphPanel.handleTrigger(selection);
        if (menus.accepts(selection)) {
          workingTree.handleTrigger(selection);
          commitDialog.handleTrigger(selection);
        }
      }
    );
    this.graphPanel.setActionRegistry(menus.getActionRegistry());

    this.filesPanel =
      new FilesPanel(
        headInfoSource.getPrimaryProvider().get(),
        preferences,
        settings.getDisplayConfig(),
        settings.getThemeConfig(),
        this.taskQueue,
        renderer,
        settings.getGitSupport().getServices().getSecondaryProvider().get(),
        settings.getLabelConfig(),
        settings.getViewConfig().getTableConfig(),
        traversal,
        settings.getRepositoryManager(),
        applyCommitDateFilter,
        settings.getNotifier(),
        context.getGraphChangesView()
      );
    this.filesPanel.setFilesView(this.files);

    this.navigator =
      new FileNavigator(
        this.files,
        this.fileStatus,
        this.filesPanel,
        settings,
        dataProvider
      );
    menus.bindPanel(
      this.filesPanel,
      renderer,
      selection -> {
        this.filesPanel.handleTrigger(selection);
        if (menus.accepts(selection)) {
          this.history.handleTrigger(selection);
          this.files.handleTrigger(selection);
        }
      }
    );

    // Present only in cloning mode; cloneTo dereferences it, so it may only be called on a context
    // built for cloning.
    this.cloneSupport = mode == ProgressPhase.cloning ? new CloneSupport(repo, context.getCloningView(), settings.getExecutor(), dataProvider) : null;

    this.refs.addClickListener(new RefsSelectionListener(this, viewState));

    this.tags.addChangeListener(() -> {
      if (this.busyDepth > 0) {
        return;
      }
      if (this.active) {
        // restoreState runs first so focus tracking is updated from the new selection before
        // applyViewState rebuilds the selection sets; both need busyDepth at zero, which the guard
        // above ensures.
        this.restoreState(false, null);
        this.applyViewState(false);
        viewState.refresh();
      }
    });

    this.stashes.addChangeListener(() -> {
      if (this.busyDepth > 0) {
        return;
      }
      if (this.active) {
        this.restoreState(false, null);
        this.applyViewState(false);
        // The selected stash's name is published as the commit, or null when the selection is not
        // a stash item.
        select(ViewMode.stashes, stashes.selectedData() instanceof StashItem stash ? stash.getName() : null, null, List.of());
        viewState.refresh();
      }
    });

    this.reflog.addChangeListener(() -> {
      if (this.busyDepth > 0) {
        return;
      }
      if (this.active) {
        this.restoreState(false, null);
        this.applyViewState(false);
        // Publishes the reflog entry's object id as the commit, or null when the selection is not
        // a branch entry.
        select(ViewMode.reflog, reflog.selectedData() instanceof BranchEntry entry ? entry.getId().getId() : null, null, List.of());
        viewState.refresh();
      }
    });

    this.workingTree.addChangeListener(() -> {
      if (this.busyDepth > 0) {
        return;
      }
      // Commit view and graph panel follow the working tree even while inactive; only publishing
      // the selected paths requires being active.
      this.refreshWorkingTree();
      if (this.active) {
        select(ViewMode.wt, null, null, workingTree.getSelectedPaths());
        viewState.refresh();
      }
    });

    this.conflicts.addChangeListener(() -> {
      if (this.busyDepth > 0) {
        return;
      }
      if (this.active) {
        // Conflict changes only refresh the status model; no selection is published.
        viewState.refresh();
      }
    });

    this.files.addChangeListener(() -> {
      if (busyDepth > 0) {
        return;
      }
      this.refreshFiles();
      if (this.active) {
        final String path = files.getFilesState().selectedPath;
        // File selections are published under the history view with the current history commit,
        // listing the selected path when one exists.
        select(ViewMode.history, historyCommit(), null, path != null ? List.of(path) : List.of());
        viewState.refresh();
      }
    });
    // Registered with the status model to re-apply its commit message, history and view choice to
    // this context; removed again in dispose, and ignored while inactive.
    this.refreshAction = () -> {
      if (!this.active) {
        return;
      }
      CommitMessageState currentCommit = viewState.getCommitMessageState();
      this.commitDialog.setCommitMessage(currentCommit.message, currentCommit.details);
      this.history.refresh();
      this.switchView(viewState.getView(), viewState.getSubView(), viewState.getDetailView());
    };
    viewState.addRefreshAction(this.refreshAction);
    this.refs.setItemFilter(new ToolbarAction(this, menus));
    this.refs.setSorting(menus.getRefsActions());
    this.tags.setHistoryAction(() -> {
      this.history.activate();
    });
    this.tags.setAction(menus.getAction(ActionId.SHOW_REFS));
    this.tags.setActions(menus.getTagsActions());
    Trigger stash = menus.getActionRegistry().findTrigger(ActionId.STASH);
    if (stash != null) {
      this.stashes.setTrigger(stash);
    }
    this.stashes.setActions(menus.getStashActions());
  }

  public EmptyRepoControls getModel() {
    return this.model;
  }

  public void dispose() {
    // Set before anything is torn down so that queued callbacks, the refresh task and posted
    // popups see the context as gone.
    this.disposed = true;

    this.viewState.removeRefreshAction(this.refreshAction);
    this.modelManager.dispose();
    this.taskQueue.dispose();
    this.navigator.dispose();
    this.history.dispose();
    this.files.dispose();
    this.fileStatus.dispose();
    filesPanel.dispose();
    this.workingTree.dispose();
    this.commitPanel.dispose();
    this.conflicts.dispose();
    this.commitDialog.dispose();
    this.graphPanel.dispose();
    this.refs.dispose();
    this.tags.dispose();
    this.stashes.dispose();
    this.reflog.dispose();
    this.scheduler.dispose();
    if (this.cloneSupport != null) {
      this.cloneSupport.dispose();
    }
    this.viewModel.reset();
    SharedResources.release();
  }

  public RepoHandle getRepo() {
    return this.repo;
  }

  public void setActive(boolean active) {
    // Calling with the current value fails the check, so activation and deactivation must
    // alternate.
    Preconditions.check(active != this.active);
    this.active = active;
    if (!active) {
      this.viewState.deactivate();
    } else {
      // Hands every control to the layout on each activation; the clone control is null unless
      // cloning, and the layout also gets the controller's current modes and this context's phase.
      this.context.setControls(
        this.refs.getPanel(),
        this.tags.getControl(),
        this.stashes.getControl(),
        this.reflog.getControl(),
        this.history.getControl(),
        this.fileStatus.getControl(),
        this.files.getControl(),
        this.filesPanel.getControl(),
        this.workingTree.getControl(),
        this.commitPanel.getControl(),
        this.conflicts.getControl(),
        this.commitDialog.getControl(),
        this.graphPanel.getControl(),
        this.scheduler.getControl(),
        this.cloneSupport != null ? this.cloneSupport.getControl() : null,
        this.viewModel.getMode(),
        this.viewModel.getFileListMode(),
        this.mode
      );
      this.context.attachTagsControl(tags.getExtraControl());
      RepositoryState state = this.modelManager.getModel();
      // updateStatusBar checks active, so it runs only after the flag is set above; it may also
      // switch to the controller's target view.
      this.updateStatusBar(state);
      this.switchSubView((HistoryView) null);
      this.viewState.activate(this, this.viewModel);
      this.updateViewState(state);
      if (this.mode == null) {
        // Only a normal repository gets the handler built by createCommitAction.
        this.modelManager.setHeadHandler(this.createCommitAction());
      }
    }
  }

  public void refreshModel(boolean user, @NotNull Collection listeners, boolean priority) {
    this.modelManager.refresh(user, listeners, priority);
  }

  public RepoActions getActions() {
    return this.actions;
  }

  public IntPreferenceSink getStatusMessenger() {
    return this.statusMessenger;
  }

  public void resetView() {
    this.switchSubView((HistoryView) null);
  }

  public void showWorkingTree() {
    this.viewState.showView(ViewMode.wt, null);
    this.commitDialog.activate();
  }

  public ViewState getCurrentCommit() {
    return this.history.getViewState();
  }

  public FilesState getFilesView() {
    return files.getFilesState();
  }

  public PanelState getRefs() {
    return this.refs.collectBranches();
  }

  public BranchList getStashes() {
    return this.refs.getBranches();
  }

  public PanelState getTags() {
    return this.tags.getSelection();
  }

  public RefList getTagList() {
    return this.tags.getRefList();
  }

  public SelectionSet getViewModel() {
    return this.viewModel.getSelections();
  }

  public LogSelection getReflog() {
    return this.reflog.getSelection();
  }

  public ViewState2 getWorkingTree() {
    return this.workingTree.getWorkingTreeState();
  }

  public ConflictsState getConflicts() {
    return this.conflicts.getConflictsState();
  }

  @Nullable
  public GraphRepository getGraphRepo() {
    return this.graphPanel.getGraphRepository();
  }

  public void showRevision(@NotNull IdSource id) {
    this.history.showRevision(id);
  }

  public void refreshFor(@NotNull RefName ref) {
    // Outside the refs view a branch ref is tried in the branch list first, falling back to the
    // tags view; any other case tries the tags view first and falls back to the branch list. Each
    // callback switches to the view that holds the ref, history for the branch list and refs for
    // tags.
    if (this.currentView != ViewMode.refs && ref.isBranch()) {
      if (!this.refs.selectBranch(
        ref,
        () -> {
          this.switchView(ViewMode.history, null, null);
        }
      )) {
        this.tags.selectRef(
          ref,
          () -> {
            this.switchView(ViewMode.refs, null, null);
          }
        );
      }
    } else if (!this.tags.selectRef(
      ref,
      () -> {
        this.switchView(ViewMode.refs, null, null);
      }
    )) {
      this.refs.selectBranch(
        ref,
        () -> {
          this.switchView(ViewMode.history, null, null);
        }
      );
    }
  }

  public RepoInitHandler createInitTask(@NotNull Runnable onCadence) {
    return new InitTask(this, ProgressPhase.initing, onCadence, this);
  }

  public RepoLoadHandler createCloneTask(@NotNull Runnable onCadence) {
    return new CloneTask(this, ProgressPhase.cloning, onCadence, this);
  }

  public void cloneTo(@NotNull CloneConfig config) {
    this.cloneSupport.startClone(config);
  }

  @Nullable
  public Integer findRowIndex(@NotNull IdSource hash) {
    return this.graphPanel.indexOf(hash);
  }

  @Nullable
  public Integer findFileIndex(@NotNull IdSource hash) {
    return this.filesPanel.indexOf(hash);
  }

  public boolean shouldRefresh(boolean force) {
    // Reads as mode == null || (pending && !force). For a cloning context with pending true, force
    // false gives true and force true gives false; a normal repository always gives true.
    return this.mode == null || this.pending && !force;
  }

  public boolean isFilesLoaded() {
    return this.files.isLoaded();
  }

  @NotNull
  final BiConsumer createCommitAction() {
    BiConsumer<RepositoryState, Callback> action =
      (repoState, renderer) -> {
        HeadInfo branchHead = repoState.getRepo();
        if (branchHead != null) {
          HeadActions.process(
            branchHead,
            this.settings.getRemoteConfig(),
            this.extra,
            this.settings.getRemoteSupport(),
            this.settings.getNotifier(),
            this.settings.getExecutor(),
            renderer
          );
        }
      };

    return action;
  }

  private boolean confirmCommit() {
    // A commit is allowed when the working tree is ready, or when the commit panel's selection is
    // selectable and no files are pending; otherwise the panel reloads, the files are revealed, a
    // popup asks for review and the commit is refused.
    if (this.workingTree.isCommitReady()) {
      return true;
    } else if (this.commitPanel.isSelectionSelectable() && !this.workingTree.hasPendingFiles()) {
      return true;
    } else {
      this.commitPanel.reload();
      this.workingTree.revealFiles();
      (new MessagePopup()).show(
        "Please review the files to commit.",
        PopupPosition.CENTER,
        true,
        this.workingTree.getControl(),
        PopupStyle.DEFAULT
      );
      return false;
    }
  }

  private void updateViewState(RepositoryState state) {
    // The status model gets the repository state only for a normal repository; with a phase set it
    // receives null.
    this.viewState.setRepositoryState(this.mode == null ? state : null);
    this.commitDialog.update(this.workingTree.getWorkingTreeState());
  }

  private void refreshAll(
    @NotNull RepositoryState state,
    @NotNull Revelation selection,
    boolean isRevision
  ) {
    // A late refresh after dispose is dropped before any view is touched.
    if (this.disposed) {
      return;
    }
    ++this.busyDepth;
    // The focus target is taken before the update; resolved in the new state it becomes
    // prevCommit, which lets restoreState keep the history selection when the focus still lands on
    // the same commit.
    RevealTarget commitSelection = this.viewModel.getFocus();
    CommitRef prevCommit = null;

    try {
      // The mode controller records the views' selections before the model update and again once
      // all views are updated.
      this.viewModel.updateUiState(
        this.history.getViewState(),
        this.refs.collectBranches(),
        this.tags.getSelection(),
        this.stashes.getSelection(),
        this.reflog.getSelection()
      );
      this.viewModel.updateFromModel(state, selection.getMode());
      this.tags.update(state, isRevision);
      this.refs.update(state, isRevision);
      this.stashes.update(state, isRevision);
      this.reflog.update(state, isRevision);
      prevCommit = commitSelection != null ? state.selectionFor(commitSelection) : null;
      this.viewModel.updateFocus(
        this.refs.collectBranches(),
        this.tags.getSelection(),
        this.stashes.getSelection(),
        this.reflog.getSelection()
      );
      this.history.syncSelection();
      this.history.update(state, selection, isRevision);
      this.refreshHistory();
      // Only a revision update refreshes the files panel, commit panel, conflicts and working-tree
      // views.
      if (isRevision) {
        this.refreshFiles();
        Counts counts = state.getWorkingTree();
        this.updateSelection(counts);
        // The repository listener is given the handle only when there are counts and applySummary
        // reports true for their summary.
        if (counts != null && this.repo.applySummary(counts.getSummary())) {
          this.refreshListener.accept(this.repo);
        }

        this.refreshWorkingTree();
      }

      this.viewModel.updateUiState(
        this.history.getViewState(),
        this.refs.collectBranches(),
        this.tags.getSelection(),
        this.stashes.getSelection(),
        this.reflog.getSelection()
      );
      this.viewModel.resetTargets();
      this.history.syncSelection();
    } finally {
      // Decremented in finally so an exception in a view update cannot leave the listeners muted
      // for good.
      --this.busyDepth;
    }

    if (this.active) {
      this.updateStatusBar(state);
      // Focus is restored only when a branches, tags, stashes or reflog control is showing.
      if (this.hasPendingChanges()) {
        this.restoreState(this.viewModel.isPreferFocusTrackedBranch(), prevCommit);
      }

      this.updateViewState(state);
    }
  }

  /**
   * Stashes and reflog controls can be null and then count as not showing; the refs panel and tags
   * control are checked as they are.
   */
  private boolean hasPendingChanges() {
    Control stashesTree = this.stashes.getControl();
    Control reflogTable = reflog.getControl();
    return ControlUtil.isShowing(this.refs.getPanel()) 
      || ControlUtil.isShowing(this.tags.getControl()) 
      || stashesTree != null && ControlUtil.isShowing(stashesTree) 
      || reflogTable != null && ControlUtil.isShowing(reflogTable);
  }

  private void refreshHistory() {
    ++this.busyDepth;

    try {
      ViewState viewState = this.getCurrentCommit();
      RepositoryState state = viewState.getContext();
      // Without a history context the navigator gets a null head and status along with the
      // entries.
      HeadInfo branchHead = state != null ? state.getRepo() : null;
      RefsSnapshot tagObjectLookup = state != null ? state.getStatus() : null;
      this.navigator.update(viewState.getEntries(), branchHead, tagObjectLookup);
    } finally {
      --this.busyDepth;
    }
  }

  private void updateSelection(@Nullable Counts state) {
    commitPanel.setModel(state);
    this.conflicts.update(state);
  }

  private void refreshWorkingTree() {
    ++this.busyDepth;

    try {
      ViewState2 viewState = this.workingTree.getWorkingTreeState();
      commitDialog.update(viewState);
      this.graphPanel.update(viewState);
    } finally {
      --this.busyDepth;
    }
  }

  private void refreshFiles() {
    ++this.busyDepth;

    try {
      FilesState viewState = this.files.getFilesState();
      this.filesPanel.update(viewState);
    } finally {
      --this.busyDepth;
    }
  }

  private void refreshStashes() {
    ++this.busyDepth;

    try {
      this.stashes.setViewModel(this.viewModel.getSelections());
    } finally {
      --this.busyDepth;
    }
  }

  private void applyViewState(boolean fromState) {
    // Must run outside programmatic updates; the listeners only call it after their busyDepth
    // guard.
    Preconditions.check(this.busyDepth == 0);
    this.viewModel.updateSelections(
      this.getCurrentCommit(),
      this.refs.collectBranches(),
      this.tags.getSelection(),
      this.stashes.getSelection(),
      fromState
    );
    this.viewModel.resetTargets();
  }

  final void restoreState(boolean fromRepo, @Nullable CommitRef prevCommit) {
    Preconditions.check(this.busyDepth == 0);
    RepositoryState state = this.modelManager.getModel();
    this.viewModel.updateFocusTracking(
      this.refs.collectBranches(),
      this.tags.getSelection(),
      this.stashes.getSelection(),
      this.reflog.getSelection(),
      fromRepo
    );
    // When the focus target still resolves to prevCommit, the history selection is kept; in every
    // other case, including a null prevCommit, it is invalidated.
    if (prevCommit != null) {
      RevealTarget target = this.viewModel.getFocus();
      CommitRef selectedCommit = target != null ? state.selectionFor(target) : null;
      if (Objects.equals(prevCommit, selectedCommit)) {
        return;
      }
    }

    this.history.invalidateSelection();
  }

  /** Tells the window's actions what the view of mode has selected (one path: its file item). */
  private void select(@NotNull ViewMode mode, @Nullable String commit, @Nullable String ref, @NotNull List<String> paths) {
    // The last argument is built only for exactly one path, with the working tree's selected
    // status in the wt mode and null in the others.
    viewState.setSelection(new aJm(mode, modelManager.getModel(), getCurrentCommit(), commit, ref, paths,
                                   paths.size() == 1 ? new byj(paths.get(0), mode == ViewMode.wt ? workingTree.getSelectedStatus() : null) : null));
  }

  @Nullable
  private String historyCommit() {
    // Null when the history view has no commit to target, so listeners then publish no commit.
    final NamedCommitId commit = getCurrentCommit().toRefTarget(false);
    return commit != null ? commit.getFullId() : null;
  }

  /**
   * Nothing is shown while inactive; setActive calls this again once active.
   */
  private void updateStatusBar(@NotNull RepositoryState state) {
    if (!this.active) {
      return;
    }
    Counts stats = state.getWorkingTree();
    Set<java.util.Map.Entry<String, String>> diffs = stats != null ? stats.getEntries().entrySet() : Collections.emptySet();
    // Counts entries whose status parses and is marked. For three entries of which two have marked
    // statuses, the layout gets true and 2; with no counts it gets false and 0.
    int numChangedFiles = 0;

    for (java.util.Map.Entry<String, String> diff : diffs) {
      EntryState changeStatus = EntryState.of(diff.getValue());
      if (changeStatus != null && changeStatus.isMarked()) {
        ++numChangedFiles;
      }
    }

    this.context.applyWtState(stats != null && stats.getEntries().size() > 0, numChangedFiles);
    ViewMode startupViewMode = this.viewModel.getTargetMode();
    SubmoduleScope startupSubViewMode = this.viewModel.getTargetFileListMode();
    // A target mode from the mode controller switches the view; with neither set the view is left
    // alone.
    if (startupViewMode != null || startupSubViewMode != null) {
      this.switchView(startupViewMode, startupSubViewMode, null);
    }
  }

  private void switchView(@Nullable ViewMode view, @Nullable SubmoduleScope subView, @Nullable HistoryView workingTreeState) {
    // A sub-view mode may only be given together with a view.
    Preconditions.check(view != null || subView == null);
    // A switch happens when either given mode differs from the current one. For example, from
    // history with directories, (wt, null) switches and keeps directories, while (history, null)
    // only applies the sub view when one is passed.
    boolean viewSwitched = view != null && view != this.currentView || subView != null && subView != this.currentViewMode;
    if (!viewSwitched) {
      if (workingTreeState != null) {
        this.switchSubView(workingTreeState);
      }
    } else {
      if (view != null) {
        this.currentView = view;
      }
      if (subView != null) {
        this.currentViewMode = subView;
      }
      this.context.showView(this.currentView, this.currentViewMode);
      // The layout is switched first, then the history selection is invalidated, then the sub view
      // is focused for the new view.
      this.history.invalidateSelection();
      this.switchSubView(workingTreeState);
    }
  }

  private void switchSubView(@Nullable HistoryView subView) {
    // Only the working tree view takes a sub view other than graph; the history, stashes and
    // reflog views activate the history panel and the refs view activates the tags view. Any other
    // view throws.
    if (this.currentView == ViewMode.wt) {
      switchWorkingTreeView(subView);
    } else if (this.currentView == ViewMode.history) {
      Preconditions.check(subView == null || subView == HistoryView.graph);
      this.history.activate();
    } else if (this.currentView == ViewMode.refs) {
      Preconditions.check(subView == null || subView == HistoryView.graph);
      this.tags.activate();
    } else if (this.currentView == ViewMode.stashes) {
      Preconditions.check(subView == null || subView == HistoryView.graph);
      this.history.activate();
    } else {
      if (this.currentView != ViewMode.reflog) {
        throw new UncheckedException();
      }

      Preconditions.check(subView == null || subView == HistoryView.graph);
      this.history.activate();
    }
  }

  private void switchWorkingTreeView(@Nullable HistoryView state) {
    Preconditions.check(this.currentView == ViewMode.wt);
    // An explicit sub view also sets the working tree filter; any value other than wtFiles or
    // commit throws.
    if (state != null) {
      if (state == HistoryView.wtFiles) {
        wtFilter.selectFiles();
        workingTree.focusFiles();
      } else {
        if (state != HistoryView.commit) {
          throw new UnexpectedValueException("unexpected " + state);
        }
        wtFilter.selectCommit();
        commitDialog.activate();
      }
    } else {
      // With no sub view, whichever side the filter last selected is focused again.
      if (wtFilter.isFilesSelected()) {
        workingTree.activate();
      } else {
        commitDialog.activate();
      }
    }
  }
}
