package norterex;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state that the main window shares between the controls of its repositories: which
 * repository is active, the view it shows, its model state and busy flags. A refresh tells every
 * registered refresh action; only the active controls act on it.
 */
final class StatusModel {
  /**
   * Identity maps key the controls by instance, not by equals.
   */
  private final Map<EmptyRepoControls, Boolean> busy = new IdentityHashMap<>();
  private final List<Runnable> refreshActions = new ArrayList<>();
  private final Map<EmptyRepoControls, CommitMessageState> messages = new IdentityHashMap<>();
  @Nullable private RepoContext active;
  @Nullable private ModeController modeController;
  @Nullable private RepositoryState repositoryState;
  @NotNull private ViewMode view = ViewMode.history;
  @NotNull private SubmoduleScope subView = SubmoduleScope.directories;
  @Nullable private HistoryView detailView;
  // what the active view has selected, as the view last told
  @Nullable private aJm selection;
  // runs the Git commands of the menu actions; the "git" of the PATH until the window sets its own
  @Nullable private GitExecutable gitExecutable;

  /** What the active view has selected; without a selection, the loaded repository at its current branch. */
  @Nullable aJm a_7() {
    final RepositoryState state = repositoryState;
    if (state == null) {
      return null;
    }
    // A selection made in another repository is ignored.
    if (selection != null && selection.getRepoDir().equals(state.getPath())) {
      return selection;
    }
    final HeadInfo head = state.getRepo();
    final RefName branch = head != null ? head.getCurrentBranch() : null;
    // outside the working tree, the commit selected in the active controls' history
    final ViewState history = view != ViewMode.wt && active != null ? active.getCurrentCommit() : null;
    final NamedCommitId commit = history != null ? history.toRefTarget(false) : null;
    return new aJm(view, state, history, commit != null ? commit.getFullId() : null, branch != null ? branch.getName() : null,
                   List.of(), null);
  }

  /** The data context of the selection (its selection null while no repository is loaded). */
  @NotNull aID a_10() {
    return new aID(a_7());
  }

  void setSelection(@Nullable aJm selection) {
    this.selection = selection;
  }

  synchronized @NotNull GitExecutable getGitExecutable() {
    // Created on first use under the lock, so concurrent callers all get the same instance.
    if (gitExecutable == null) {
      gitExecutable = new GitExecutable(java.nio.file.Paths.get("git"), java.util.Collections.emptyMap(), ProcessRunner.DEFAULT,
                                        CharsetProvider.DEFAULT, CommandListener.DEFAULT);
    }
    return gitExecutable;
  }

  synchronized void setGitExecutable(@NotNull GitExecutable gitExecutable) {
    this.gitExecutable = gitExecutable;
  }

  boolean isBusy(@NotNull EmptyRepoControls controls) {
    // Controls never marked busy count as not busy.
    return busy.getOrDefault(controls, false);
  }

  void setBusy(@NotNull EmptyRepoControls controls, boolean value) {
    if (value) {
      // Only true is stored, so the map holds just the busy controls.
      busy.put(controls, true);
    } else {
      busy.remove(controls);
    }
  }

  /** Runs each refresh action (the controls read the view and message from here). */
  void refresh() {
    // A copy is iterated, so an action may add or remove refresh actions while the loop runs.
    for (Runnable action : new ArrayList<>(refreshActions)) {
      action.run();
    }
  }

  void addRefreshAction(@NotNull Runnable action) {
    refreshActions.add(action);
  }

  void removeRefreshAction(@NotNull Runnable action) {
    refreshActions.remove(action);
  }

  /** The controls shown now take over; the view they restore is the one stored here. */
  void activate(@NotNull RepoContext context, @NotNull ModeController controller) {
    active = context;
    modeController = controller;
  }

  void deactivate() {
    active = null;
    // The repository state is dropped too; the view, sub view and stored messages stay.
    modeController = null;
    repositoryState = null;
  }

  @Nullable RepoContext getActive() {
    return active;
  }

  /** The model of the active repository, null while none is loaded or it is being set up. */
  void setRepositoryState(@Nullable RepositoryState state) {
    repositoryState = state;
  }

  @Nullable RepositoryState getRepositoryState() {
    return repositoryState;
  }

  /** The current branch of the active repository with its upstream, null when detached or unknown. */
  @Nullable BranchState getBranchState() {
    final HeadInfo head = repositoryState != null ? repositoryState.getRepo() : null;
    final RefName branch = head != null ? head.getCurrentBranch() : null;
    // repositoryState is not null here, since the branch was read from it.
    return branch != null ? new BranchState(branch, repositoryState.getStatus()) : null;
  }

  @Nullable BranchState getBranchInfo() {
    return getBranchState();
  }

  @NotNull CommitMessageState getCommitMessageState() {
    // Message states are kept per controls model, so each repository keeps its own.
    return active != null ? messages.getOrDefault(active.model, CommitMessageState.EMPTY) : CommitMessageState.EMPTY;
  }

  void setCommitMessageState(@NotNull CommitMessageState state) {
    if (active != null) {
      // Without active controls the state is not stored.
      messages.put(active.model, state);
    }
  }

  @NotNull ViewMode getView() {
    return view;
  }

  @NotNull SubmoduleScope getSubView() {
    return subView;
  }

  @Nullable HistoryView getDetailView() {
    return detailView;
  }

  /** Switches the active controls to a view (and a part of it) and refreshes. */
  void showView(@NotNull ViewMode view, @Nullable HistoryView detailView) {
    this.view = view;
    this.detailView = detailView;
    if (modeController != null) {
      modeController.setMode(view, detailView);
    }
    // The refresh runs even without a mode controller, so every refresh action sees the new view.
    refresh();
  }

  void setMode(@NotNull ViewMode view, @Nullable HistoryView detailView) {
    // Same as showView.
    showView(view, detailView);
  }

  void setSubView(@NotNull SubmoduleScope subView) {
    this.subView = subView;
    if (modeController != null) {
      modeController.setFileListMode(subView);
    }
    // Like showView, this refreshes even without a mode controller.
    refresh();
  }
}
