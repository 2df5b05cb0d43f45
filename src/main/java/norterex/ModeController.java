package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tracks the selected view mode, a remembered reveal target per mode and the current table
 * selections, and logs every state change under a dedicated transitions logger.
 */
public class ModeController
{

	private static final Logger2 LOG = LogFactory.getLogger("norterex.std.mode.transitions");

	private final ModeState selection = new ModeState();
	/**
	 * Maps each ViewMode to its RevealTarget; the wt mode is never given an entry by the focus
	 * methods here.
	 */
	private final Map focusByMode = new HashMap();

	@Nullable
	private RepositoryState repository;
	/**
	 * When set, history focus on a local branch points at its tracked ref instead of the branch
	 * itself.
	 */
	private boolean preferFocusTrackedBranch;
	@Nullable
	private LogGraphNode selectedBranch;
	@NotNull
	private SelectionSet selections = SelectionSet.EMPTY;

	// === core machinery

	/**
	 * Returns the selected view mode.
	 *
	 * @return  the selected view mode
	 *
	 * @see #getSubMode()
	 */
	@NotNull
	public ViewMode getMode() {
		ViewMode mode = selection.getMode();
		return mode;
	}

	/**
	 * Returns the selected view submode.
	 *
	 * @return  the selected view submode
	 *
	 * @see #getMode()
	 */
	@Nullable
	public HistoryView getSubMode() {
		// ModeState hands the submode out only once, so a second call returns null until the mode
		// is set again.
		return selection.getSubMode();
	}

	/**
	 * Returns the selected working-tree file list mode.
	 *
	 * @return  the selected working-tree file list mode
	 *
	 * @see #getMode()
	 */
	@NotNull
	public SubmoduleScope getFileListMode() {
		SubmoduleScope scope = selection.getFileListMode();
		return scope;
	}

	/**
	 * Returns the target view mode.
	 *
	 * @return  the target view mode
	 *
	 * @see #getMode()
	 */
	@Nullable
	public ViewMode getTargetMode() {
		return selection.getTargetMode();
	}

	/**
	 * Returns the target working-tree file list mode.
	 *
	 * @return  the target working-tree file list mode
	 *
	 * @see #getTargetMode()
	 */
	@Nullable
	public SubmoduleScope getTargetFileListMode() {
		return selection.getTargetFileListMode();
	}

	/**
	 * Returns the target branch to select.
	 *
	 * @return  the target branch or {@code null} if there is no
	 *          target branch
	 *
	 * @see #getTargetNode()
	 * @see #getTargetMode()
	 */
	@Nullable
	public RefName getTargetBranch() {
		return selection.getTargetBranch();
	}

	/**
	 * Returns the {@link LogGraphNode} of the target node.
	 *
	 * @return  the target branch node or {@code null} if there is no
	 *          repository, no target node or no matching branch
	 *
	 * @see #getTargetBranch()
	 * @see #getTargetMode()
	 */
	@Nullable
	public LogGraphNode getTargetNode() {
		// Without a repository or snapshot there is nothing to resolve the target node against.
		if (repository == null) {
			return null;
		}
		ObjectLookup snapshotInfo = repository.getSnapshotInfo();
		if (snapshotInfo == null) {
			return null;
		}
		CommitRef target = selection.getTargetNode();
		return target != null ? snapshotInfo.findBranch(target.getCommit()) : null;
	}

	/**
	 * Returns what should be revealed in the selected mode.
	 *
	 * @return  what should be revealed or {@code null} in {@code wt} mode
	 *
	 * @see #putFocus(ViewMode, RevealTarget)
	 * @see #updateSelections(ViewState, PanelState, PanelState, SelectionSet, boolean)
	 * @see #updateUiState(ViewState, PanelState, PanelState, SelectionSet, LogSelection)
	 * @see #updateFocus(PanelState, PanelState, SelectionSet, LogSelection)
	 */
	@Nullable
	public RevealTarget getFocus() {
		// The wt mode has no reveal target, so its focus is always null.
		ViewMode mode = selection.getMode();
		if (mode == ViewMode.wt) {
			return null;
		}
		return (RevealTarget) focusByMode.get(mode);
	}

	// === state fill

	/**
	 * Sets the view mode and the view submode.  Does nothing if the new view
	 * mode equals to the actual view mode and the new view submode is the
	 * same as the actual view submode.
	 *
	 * @param mode  the new view mode
	 * @param subMode  the new view submode, it should match to the view
	 *                 mode, see {@link HistoryView
	 *                 HistoryView} for more details
	 *
	 * @return  {@code true} if the view mode or view submode changed or
	 *          {@code false} if both stayed the same.
	 */
	public boolean setMode(@NotNull ViewMode mode, @Nullable HistoryView subMode) {
		// Delegates the change and its argument checks to ModeState, then logs the resulting
		// state.
		boolean change = this.selection.setMode(mode, subMode);

		logState("setMode");
		return change;
	}

	/**
	 * Sets the file list mode for {@code wt}.  Does nothing if the actual
	 * file list mode equals to the new file list mode.
	 *
	 * @param newFileListMode  the new file list mode
	 *
	 * @return  {@code true} if the mode change was successful or {@code
	 *          false} if the mode stayed the same
	 */
	public boolean setFileListMode(SubmoduleScope newFileListMode) {
		boolean change = this.selection.setFileListMode(newFileListMode);

		logState("setWtMode");
		return change;
	}

	/**
	 * Updates the mode controller with the specified UI state.
	 *
	 * @param view  the complete view state
	 * @param history  the history panel state
	 * @param refs  the refs panel state
	 * @param selections  the tables selection set
	 * @param prefer  {@code true} to derive the selections from the selected
	 *                branch instead of using {@code selections}
	 */
	public void updateSelections(
			@NotNull ViewState view, @NotNull PanelState history, @NotNull PanelState refs, @NotNull SelectionSet selections, boolean prefer) {

		// The first entry becomes the selected node and the head becomes the selected branch; the
		// two may differ.
		LogGraphNode branch = view.firstEntry();
		this.selectedBranch = view.getHead();
		Branch historyBranch = history.getBranch();
		Branch refsBranch = refs.getBranch();

		CommitRef node = branch != null ? new CommitRef(branch.getIdSource()) : null;
		selection.updateHistorySelection(
				node,
				historyBranch != null ? historyBranch.getRefName() : null,
				refsBranch != null ? refsBranch.getRefName() : null);

		ViewMode mode = selection.getMode();
		// Reveals the selected branch's node unforced; resolveNode yields null when the current
		// focus already resolves to that node, which leaves the focus's node unset.
		revealNode(resolveNode(selectedBranch != null ? new CommitRef(selectedBranch.getIdSource()) : null, mode), false);

		// Leaves the tracked-branch preference off once the history selection has no id or no
		// first entry, or when a derived selection points at another node.
		if (preferFocusTrackedBranch && historyBranch instanceof LocalBranch) {
			IdSource id = ((LocalBranch) historyBranch).getIdSource();
			if (id == null || branch == null || !Objects.equals(branch.getIdSource(), id) && prefer) {
				preferFocusTrackedBranch = false;
			}
		}

		// With prefer set, the table selection is rebuilt from the stash matching the first entry
		// instead of taking the caller's set.
		this.selections = prefer ? selectionFor(branch) : selections;

		logState("updateSelections");
	}

	@NotNull
	private SelectionSet selectionFor(@Nullable LogGraphNode branch) {
		// Any missing input yields the empty set rather than null, matching the NotNull field it
		// fills.
		if (repository == null) {
			return SelectionSet.EMPTY;
		}
		RefsSnapshot status = this.repository.getStatus();
		if (branch == null || status == null) {
			return SelectionSet.EMPTY;
		}
		IdSource id = branch.getNodeId();
		if (id == null) {
			return SelectionSet.EMPTY;
		}
		// Only the first stash whose commit equals the branch's node id is used.
		for (StashItem stash : (Set<StashItem>) status.getOrphanRefs()) {
			if (Objects.equals(stash.getCommit(), id)) {
				return new SelectionSet(Collections.singletonList(stash));
			}
		}
		return SelectionSet.EMPTY;
	}

	/**
	 * Updates the mode controller with the specified UI state.
	 *
	 * @param view  the complete view state
	 * @param history  the history panel state
	 * @param refs  the refs panel state
	 * @param selections  the tables selection set
	 * @param logSelection  the log selection
	 */
	public void updateUiState(
			@NotNull ViewState view, @NotNull PanelState history, @NotNull PanelState refs, @NotNull SelectionSet selections, @NotNull LogSelection logSelection) {

		LogGraphNode branch = view.firstEntry();
		this.selectedBranch = view.getHead();
		Branch historyBranch = history.getBranch();
		BranchNodeBase refsBranch = refs.getBranch();

		// Unlike updateSelections, this overwrites the selection even when it did not change.
		selection.setSelection(
				branch != null ? new CommitRef(branch.getIdSource()) : null,
				historyBranch != null ? historyBranch.getRefName() : null,
				refsBranch != null ? refsBranch.getRefName() : null);

		// Rebuilds the focus of every mode, not only the selected one.
		refreshFocuses(history, refs, selections, logSelection);

		logState("updateUiState");
	}

	/**
	 * Updates the focus of all modes with the specified UI state.
	 *
	 * @param history  the history panel state
	 * @param refs  the refs panel state
	 * @param selections  the tables selection set
	 * @param logSelection  the log selection
	 */
	public void updateFocus(@NotNull PanelState history, @NotNull PanelState refs, @NotNull SelectionSet selections, @NotNull LogSelection logSelection) {

		refreshFocuses(history, refs, selections, logSelection);

		logState("updateFocus");
	}

	// === transition

	/**
	 * Sets the current repo state and action to the mode controller.
	 *
	 * @param repository  the actual repository state
	 * @param mode  the new view mode or {@code null} if there was no action
	 */
	public void updateFromModel(@NotNull RepositoryState repository, @Nullable ViewMode mode) {
		// The repository is stored even when no head info is present, so later focus updates still
		// see it.
		this.repository = repository;

		HeadInfo repo = repository.getRepo();
		if (repo == null) {
			return;
		}

		ObjectLookup snapshotInfo = repository.getSnapshotInfo();
		// The branch is looked up by the head id, which keeps the ModeState.update check that the
		// target node's commit equals the node id.
		LogGraphNode branch = snapshotInfo != null ? snapshotInfo.findBranch(repo.getHeadId()) : null;
		RefName branchRef = repo.getCurrentBranch();
		IdSource nodeId = repo.getHeadId();
		StatusKind statusKind = repo.getStatusKind();

		Counts status = repository.getWorkingTree();
		boolean hasChanges = status != null && status.getChangedCount() > 0;
		boolean hasUntracked = status != null && status.hasUntracked();
		// Submodule changes are passed on as the nested-changes flag.
		boolean staged = status != null && status.getSubmoduleCount() > 0;

		// A missing branch ref is passed as RefName.NONE so ModeState compares against a non-null
		// value.
		selection.update(
				branch != null ? new CommitRef(branch.getIdSource()) : null,
				branchRef != null ? branchRef : RefName.NONE,
				nodeId,
				statusKind,
				hasChanges,
				hasUntracked,
				staged,
				mode);

		logState("updateFromModel");
	}

	/**
	 * Stores the tracked-branch preference and refreshes the focus of the selected mode only;
	 * other modes keep their focus.
	 */
	public void updateFocusTracking(@NotNull PanelState history, @NotNull PanelState refs, @NotNull SelectionSet selections, @NotNull LogSelection logSelection, boolean focusTrackedBranch) {

		if (focusTrackedBranch != preferFocusTrackedBranch) {
			LOG.info("preferFocusTrackedBranch set to " + focusTrackedBranch);
		}
		preferFocusTrackedBranch = focusTrackedBranch;

		RevealTarget focus;
		ViewMode mode = getMode();
		// Each mode takes its focus from its own panel or selection; the focus is null when
		// nothing is selected there.
		if (mode == ViewMode.history) {
			BranchNodeBase historyBranch = history.getBranchNode();
			focus = historyBranch != null ? createFocus(historyBranch, null) : null;
		}
		else if (mode == ViewMode.refs) {
			BranchNodeBase refsBranch = refs.getBranchNode();
			focus = refsBranch != null ? new RefRevealTarget(refsBranch.getRefName(), null, false) : null;
		}
		else if (mode == ViewMode.stashes) {
			StashItem stash = selections.getStash();
			focus = stash != null ? new LookupRevealTarget(stash.getCommit(), null, false) : null;
		}
		else if (mode == ViewMode.reflog) {
			BranchEntry entry = logSelection.getEntry();
			focus = entry != null ? new CommitRevealTarget(entry.getId(), null, false) : null;
		}
		else {
			// wt is the only remaining mode and has no focus; any other value fails the check.
			Preconditions.checkArgument(mode == ViewMode.wt);
			return;
		}

		putFocus(mode, focus);

		logState("updateFocus");
	}

	/**
	 * Resets the internal target state after a successful transition to the mode
	 * controller.
	 */
	public void resetTargets() {
		// Call this only after the UI has applied the targets, or they are applied again.
		selection.clearTargets();
	}

	public boolean isPreferFocusTrackedBranch() {
		return preferFocusTrackedBranch;
	}

	/**
	 * Sets a node that should be revealed in the focus of the selected mode.
	 *
	 * @param node  the node to reveal or {@code null} if no node should be
	 *              revealed
	 * @param force  whether revealing the node is forced
	 * @return  the updated focus or {@code null} if there is no repository or
	 *          no focus for the selected mode
	 */
	@Nullable
	public RevealTarget revealNode(@Nullable CommitRef node, boolean force) {
		// Returns null without a repository or without an existing focus for the selected mode; no
		// new focus is created here.
		if (this.repository == null) {
			return null;
		}
		ViewMode mode = getMode();
		RevealTarget target = (RevealTarget) focusByMode.get(mode);
		if (target == null) {
			return null;
		}
		// The focus is replaced by a copy carrying the node and force flag, which putFocus uses to
		// keep a forced focus.
		target = RepositoryState.withSelection(target, node, force, this.repository);
		focusByMode.put(mode, target);

		logState("setNodeToReveal");
		return target;
	}

	@NotNull
	public SelectionSet getSelections() {
		return selections;
	}

	/**
	 * Focus entries, mode and targets survive a reset; only repository-bound state is dropped.
	 */
	public void reset() {
		this.repository = null;
		this.selectedBranch = null;
		this.selections = SelectionSet.EMPTY;
	}

	// === helper

	private void refreshFocuses(@NotNull PanelState history, @NotNull PanelState refs, @NotNull SelectionSet selections, @NotNull LogSelection logSelection) {

		BranchNodeBase historyBranch = history.getBranchNode();
		// Focus nodes come from focusNodeFor, which keeps a node already remembered for modes
		// other than the selected one.
		RevealTarget historyFocus = historyBranch != null ? createFocus(historyBranch, focusNodeFor(ViewMode.history)) : null;
		putFocus(ViewMode.history, historyFocus);

		BranchNodeBase refsBranch = refs.getBranchNode();
		RevealTarget refsFocus = refsBranch != null ? createFocus(refsBranch, focusNodeFor(ViewMode.refs)) : null;
		putFocus(ViewMode.refs, refsFocus);

		StashItem stash = selections.getStash();
		RevealTarget stashesFocus = stash != null ? new LookupRevealTarget(stash.getCommit(), focusNodeFor(ViewMode.stashes), false) : null;
		putFocus(ViewMode.stashes, stashesFocus);

		BranchEntry entry = logSelection.getEntry();
		RevealTarget reflogFocus = entry != null ? new CommitRevealTarget(entry.getId(), focusNodeFor(ViewMode.reflog), false) : null;
		putFocus(ViewMode.reflog, reflogFocus);
	}

	private void putFocus(ViewMode mode, @Nullable RevealTarget focus) {
		// Without a repository focus is not recorded, so focus updates made before updateFromModel
		// are lost.
		if (repository == null) {
			return;
		}
		RevealTarget oldFocus = (RevealTarget) focusByMode.get(mode);
		// keep a forced focus if the new focus resolves to the same target
		if (oldFocus != null && oldFocus.isForce() && focus != null) {
			// The new focus is compared as if forced, so a forced focus is replaced only when the
			// new one differs in more than the force flag.
			if (Objects.equals(oldFocus, RepositoryState.withSelection(focus, focus.getNode(), true, this.repository))) {
				return;
			}
		}
		focusByMode.put(mode, focus);
	}

	private void logState(@NotNull String context) {
		// Skips building the debug strings when the logger is disabled.
		if (!LOG.isEnabled()) {
			return;
		}
		LOG.debug("=============================== " + context + " ===============================");
		LOG.debug("Selected Mode  : " + (selection.getMode()));
		LOG.debug("Selected Node  : " + (selection.getSelectedNode()));
		LOG.debug("Selected Branch: " + (selection.getSelectedRef()));
		LOG.debug("Target Mode    : " + (selection.getTargetMode()));
		LOG.debug("Target WT Mode : " + (selection.getTargetFileListMode()));
		LOG.debug("Target Node    : " + (selection.getTargetNode()));
		LOG.debug("Target Branch  : " + (selection.getTargetBranch()));
		LOG.debug("History Focus  : " + (focusByMode.get(ViewMode.history)));
		LOG.debug("                 preferFocusTrackedBranch=" + (preferFocusTrackedBranch));
		LOG.debug("Refs Focus     : " + (focusByMode.get(ViewMode.refs)));
		LOG.debug("Stashes Focus  : " + (focusByMode.get(ViewMode.stashes)));
		LOG.debug("Reflog Focus   : " + (focusByMode.get(ViewMode.reflog)));
	}

	@Nullable
	private CommitRef focusNodeFor(@NotNull ViewMode mode) {
		// For the selected mode the node comes from the selected branch; other modes keep the node
		// of their stored focus.
		ViewMode targetMode = selection.getMode();
		if (mode == targetMode) {
			return resolveNode(selectedBranch != null ? new CommitRef(selectedBranch.getIdSource()) : null, mode);
		}
		else {
			RevealTarget focus = (RevealTarget) focusByMode.get(mode);
			return focus != null ? focus.getNode() : null;
		}
	}

	@Nullable
	private CommitRef resolveNode(@Nullable CommitRef node, @NotNull ViewMode mode) {
		if (node == null) {
			return null;
		}
		RevealTarget target = (RevealTarget) focusByMode.get(mode);
		// Returns null when there is no focus or repository, or when the focus already resolves to
		// this node, so an unchanged node is not revealed again.
		return target == null || repository == null ? null : Objects.equals(repository.selectionFor(target), node) ? null : node;
	}

	@NotNull
	private RevealTarget createFocus(@NotNull BranchNodeBase node, @Nullable CommitRef focusNode) {

		// The node must carry a ref name; the check throws otherwise.
		RevealTarget focus = new RefRevealTarget((RefName) Preconditions.checkNotNull(node.getRefName()), focusNode, false);

		if (!preferFocusTrackedBranch) {
			return focus;
		}

		if (!(node instanceof LocalBranch)) {
			return focus;
		}

		RefName trackedRef = ((LocalBranch) node).getUpstream();
		if (trackedRef == null) {
			return focus;
		}

		// The tracked ref is revealed without a focus node, because the node belongs to the local
		// branch.
		return new RefRevealTarget(trackedRef, null, false);
	}

}
