package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the selected and target mode, file list mode, node and branch, and decides mode switches
 * from repository status changes.
 */
public class ModeState
{

	/**
	 * A fresh state starts in history mode with the directories file list.
	 */
	private ViewMode mode  = ViewMode.history;
	private SubmoduleScope fileListMode = SubmoduleScope.directories;
	@Nullable
	private HistoryView subMode;
	@Nullable
	private RefName branch;
	@Nullable
	private IdSource nodeId;
	private boolean hasWorkingChanges;
	private boolean hasUntracked;
	private boolean submodulesChanged;
	private StatusKind statusKind;

	@Nullable private CommitRef selectedNode;
	@Nullable private RefName selectedRef;

	@Nullable private ViewMode targetMode;
	@Nullable private SubmoduleScope targetFileListMode;
	@Nullable private CommitRef targetNode;
	@Nullable private RefName targetBranch;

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
		return this.mode;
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
		return this.fileListMode;
	}

	/**
	 * Returns the selected view submode and clears it.
	 *
	 * @return  the selected view submode
	 *
	 * @see #getMode()
	 */
	@Nullable
	public HistoryView getSubMode() {
		HistoryView subMode = this.subMode;
		// the submode is handed out only once
		this.subMode = null;
		return subMode;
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
		return targetMode;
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
		return targetFileListMode;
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
		return targetBranch;
	}

	/**
	 * Returns the target node.
	 *
	 * @return  the target node or {@code null} if there is no
	 *          target node
	 *
	 * @see #getTargetBranch()
	 * @see #getTargetMode()
	 */
	@Nullable
	public CommitRef getTargetNode() {
		return targetNode;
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

		// True when the mode stays the same; then only the submode is updated and the targets are
		// kept.
		boolean modeChange = this.mode == mode;
		if (modeChange && this.subMode == subMode) {
			return false;
		}
		if (subMode != null) {
			// graph fits the four non-wt modes, commit and wtFiles fit only wt; any other submode
			// throws.
			if (subMode == HistoryView.graph) {
				Preconditions.checkArgument(
						mode == ViewMode.history || mode == ViewMode.refs || mode == ViewMode.stashes || mode == ViewMode.reflog);
			}
			else if (subMode == HistoryView.commit || subMode == HistoryView.wtFiles) {
				Preconditions.checkArgument(mode == ViewMode.wt);
			}
			else {
				throw new UncheckedException();
			}
		}

		this.subMode = subMode;
		if (modeChange) {
			return true;
		}

		this.mode = mode;
		// A real mode change drops the pending targets, as they belonged to the previous mode.
		clearTargets();
		return true;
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
		if (this.fileListMode == newFileListMode) {
			return false;
		}
		this.fileListMode = newFileListMode;
		return true;
	}

	public void updateHistorySelection(@Nullable CommitRef selectedNode, @Nullable RefName selectedHistoryRef, @Nullable RefName selectedRefsRef) {

		RefName selectedRef;
		// Only history and refs track a selected ref; other modes leave the selection untouched.
		if (mode == ViewMode.history) {
			selectedRef = selectedHistoryRef;
		}
		else if (mode == ViewMode.refs) {
			selectedRef = selectedRefsRef;
		}
		else {
			return;
		}
		if (Objects.equals(this.selectedNode, selectedNode) && Objects.equals(this.selectedRef, selectedRef)) {
			return;
		}

		this.selectedNode = selectedNode;
		this.selectedRef = selectedRef;
	}

	public void setSelection(@Nullable CommitRef selectedNode, @Nullable RefName selectedHistoryRef, @Nullable RefName selectedRefsRef) {

		this.selectedNode = selectedNode;
		if (mode == ViewMode.history) {
			this.selectedRef = selectedHistoryRef;
		}
		else if (mode == ViewMode.refs) {
			this.selectedRef = selectedRefsRef;
		}
	}

	// -- transition

	/**
	 * Sets the current repo state and action and computes the new mode,
	 * file list mode and targets.
	 *
	 * @param targetNode  the node of the current branch or {@code null}
	 * @param targetBranch  the current branch ref
	 * @param nodeId  the current node id
	 * @param statusKind  the current checkout status
	 * @param hasWorkingChanges  {@code true} if there are uncommitted
	 *                           changes or {@code false} if there
	 *                           are no uncommitted changes
	 * @param hasUntracked  {@code true} iff there are untracked files
	 * @param hasNestedChanges  {@code true} if there are submodule changes
	 * @param mode  the new view mode or {@code null} if there was no action
	 */
	public void update(
			@Nullable CommitRef targetNode, @Nullable RefName targetBranch, @Nullable IdSource nodeId, @NotNull StatusKind statusKind,
			boolean hasWorkingChanges, boolean hasUntracked, boolean hasNestedChanges, @Nullable ViewMode mode) {

		// The target node must belong to the current node id.
		Preconditions.checkArgument(targetNode == null || Objects.equals(targetNode.getCommit(), nodeId));

		boolean showChanges = hasChangesToShow(hasWorkingChanges, hasUntracked, statusKind);
		// Compared against the stored flags before they are overwritten below.
		boolean hadWorkingChanges = this.hasWorkingChanges || submodulesChanged;
		boolean hasAnyChanges = showChanges || hasNestedChanges;
		boolean changeBranch = !Objects.equals(targetBranch, this.branch);
		boolean changeNode = !Objects.equals(nodeId, this.nodeId);

		// An explicit mode wins; otherwise newly appearing untracked files or changes switch to
		// wt, and their disappearance switches back to history.
		ViewMode nextMode = null;
		if (mode != null) {
			nextMode = mode;
		}
		else if (hasUntracked && !this.hasUntracked) {  // new untracked elements
			//    => wt
			nextMode = ViewMode.wt;
		}
		else if (!hasUntracked) {
			if (hasAnyChanges && !hadWorkingChanges) {  // new uncommitted elements
				//    => wt
				nextMode = ViewMode.wt;
			}
			else if (!hasAnyChanges && hadWorkingChanges && statusKind != StatusKind.COMMITTED) {  // uncommitted elements gone
				//    => history
				nextMode = ViewMode.history;
			}
			else if (statusKind == StatusKind.COMMITTED && this.statusKind == StatusKind.COMMITTED && changeNode) {  // everything committed and the node changed
				if (!hasAnyChanges) {
					//    => history
					nextMode = ViewMode.history;
				}
			}
		}

		// When the kind of changes flips, the file list follows it: working changes show
		// directories, submodule-only changes show submodules.
		if (showChanges != this.hasWorkingChanges || hasNestedChanges != this.submodulesChanged) {
			if (hasWorkingChanges || hasUntracked) {
				if (this.fileListMode == SubmoduleScope.submodules) {
					this.fileListMode = SubmoduleScope.directories;
					this.targetFileListMode = SubmoduleScope.directories;
				}
			}
			if (!hasWorkingChanges && !hasUntracked && hasNestedChanges) {
				if (this.fileListMode == SubmoduleScope.directories) {
					this.fileListMode = SubmoduleScope.submodules;
					this.targetFileListMode = SubmoduleScope.submodules;
				}
			}
		}

		this.hasWorkingChanges = showChanges;
		this.hasUntracked = hasUntracked;
		this.submodulesChanged = hasNestedChanges;
		this.statusKind = statusKind;

		// These compare against the old branch and node, so they must run before the fields are
		// updated.
		boolean selectedRefEqBranch = Objects.equals(selectedRef, this.branch);
		boolean selectedRefEqTarget = Objects.equals(selectedRef, targetBranch);
		boolean selectedNodeEqCurrent = selectedNode != null && Objects.equals(selectedNode.getCommit(), this.nodeId);
		boolean selectedNodeEqTarget = selectedNode != null && Objects.equals(selectedNode.getCommit(), nodeId);

		// A branch switch defaults to history and targets the new branch when the user had the old
		// or new branch selected or is leaving a non-history mode.
		if (changeBranch) {
			if (nextMode == null) {
				nextMode = ViewMode.history;
			}
			if (selectedRefEqBranch || selectedRefEqTarget ||
					(this.mode != ViewMode.history && (nextMode == ViewMode.history || nextMode == ViewMode.wt))) {
				this.targetBranch = targetBranch;
				this.targetNode = targetNode;
			}
		}
		else if (this.mode == ViewMode.wt && nextMode == ViewMode.history) {
			if (changeNode) {
				this.targetBranch = targetBranch;
				this.targetNode = targetNode;
			}
		}

		// Keeps the selection on the checked-out node when it moves.
		if ((selectedNodeEqCurrent || selectedNodeEqTarget) && changeNode) {
			this.targetNode = targetNode;
		}

		this.branch = targetBranch;
		this.nodeId = nodeId;

		if (nextMode != null && nextMode != this.mode) {
			// An automatic return to history happens only from wt or refs; other modes stay put.
			if (mode == null && nextMode == ViewMode.history && this.mode != ViewMode.wt && this.mode != ViewMode.refs) {
				return;
			}
			this.mode = nextMode;
			this.subMode = null;
			this.targetMode = nextMode;
		}
	}

	/**
	 * Resets the internal target state after a successful transition to the mode
	 * controller.
	 */
	public void clearTargets() {
		this.targetMode = null;
		this.targetFileListMode = null;
		this.targetNode = null;
		this.targetBranch = null;
	}

	// === helper

	@Nullable
	CommitRef getSelectedNode() {
		return selectedNode;
	}

	@Nullable
	RefName getSelectedRef() {
		return selectedRef;
	}

	/**
	 * Untracked files, working changes or a status other than NONE, IGNORED or COMMITTED count as
	 * changes to show.
	 */
	private static boolean hasChangesToShow(boolean hasWorkingChanges, boolean hasUntracked, @NotNull StatusKind statusKind) {
		if (hasUntracked) {
			return true;
		}
		if (hasWorkingChanges) {
			return true;
		}
		return statusKind != StatusKind.NONE && statusKind != StatusKind.IGNORED && statusKind != StatusKind.COMMITTED;
	}

}
