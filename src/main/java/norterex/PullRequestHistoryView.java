/*
 * Shows a filterable, sortable list of branches, each followed by its pull requests, with pull
 * requests that have no branch at the end. updateRows rebuilds all rows from the repository state,
 * keeping the branch order the snapshot gives and sorting each group of pull requests by number.
 * It also chooses the new selection: the target branch, the head on the first fill, or otherwise
 * the previous selection carried over. The other methods pass filter, sorting and listeners to the
 * ListPanel, or read its rows back by kind.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

public final class PullRequestHistoryView {
	private final ListPanel<RowEntry> table;
	private final Composite panel;
	private final ModeController repository;

	public PullRequestHistoryView(@NotNull ModeController repository, @NotNull ContextFactory contextFactory,
			@NotNull HistoryLoader loader, @NotNull DateFormats dateFormat, @NotNull SettingsStore store,
			@NotNull Composite parent) {
		this.repository = repository;
		panel = InfoLabels.create(parent,
				"To see remote branches or tags, select *All Branches + Tags* below.", "std.myHistory.info", store);
		Color aheadColor = loader.color("graph.aheadBehindForeground");
		Color behindColor = loader.color("graph.aheadBehindDimmedForeground");
		// The painter gets the info panel as its parent, so badge padding is taken from it.
		BranchLabelPainter painter = new BranchLabelPainter(contextFactory, aheadColor, behindColor, panel, dateFormat);

		table = new ListPanel<>(painter, panel);
		table.reset();
	}

	public Control getPanel() {
		return panel;
	}

	public void dispose() {
		panel.dispose();
	}

	public void setItemFilter(@NotNull Trigger filter) {
		table.setFilter(filter);
	}

	public void setSorting(@NotNull Sorting sorting) {
		table.setAction(sorting);
	}

	/**
	 * The runnable fires on every list change, and also on a plain left click on an item; other
	 * buttons, modifier keys, repeat clicks and clicks on empty space are ignored.
	 */
	public void addClickListener(Runnable r) {
		table.addChangeListener(r);

		Table t = table.getTable().getSwtTable();
		t.addListener(SWT.MouseDown, e -> {
			if (e.count != 1 || e.button != 1 || e.stateMask != 0) {
				return;
			}

			TableItem item = t.getItem(new Point(e.x, e.y));
			if (item == null) {
				return;
			}
			r.run();
		});
	}

	@NotNull
	public PanelState collectBranches() {
		List<LocalBranch> locals = new ArrayList<>();
		List<LocalBranchItem> remoteItems = new ArrayList<>();
		List<PullRequest> pullRequests = new ArrayList<>();
		HeadBranch head = null;

		// Visible rows are sorted by kind; if more than one HeadBranch row is present only the
		// last is kept, and a row with none of the known kinds throws.
		for (RowEntry row : table.getVisibleItems()) {
			if (row.branch instanceof LocalBranch) {
				locals.add((LocalBranch) row.branch);
			} else if (row.branch instanceof LocalBranchItem) {
				remoteItems.add((LocalBranchItem) row.branch);
			} else if (row.branch instanceof HeadBranch) {
				head = (HeadBranch) row.branch;
			} else if (row.pullRequest != null) {
				pullRequests.add(row.pullRequest);
			} else {
				throw new UncheckedException();
			}
		}

		// No tag rows are produced here, so the tag list is always empty.
		return new PanelState(head, locals, remoteItems, Collections.emptyList(), pullRequests);
	}

	public BranchList getBranches() {
		return new BranchList(ListUtil.map(table.getItems(), true, i -> i.branch));
	}

	void update(@NotNull RepositoryState state, boolean triggerGitStateChanged) {
		// Rows are rebuilt only when the git state is reported as changed.
		if (triggerGitStateChanged) {
			updateRows(state);
		}
	}

	public boolean selectBranch(@NotNull RefName refName, @NotNull Runnable setControls) {
		// Only branch rows can match, since pull request rows have no branch; setControls runs
		// only when a match is found, and before it is selected.
		Optional<RowEntry> row =
				table.getItems().stream().filter(i -> i.branch != null && i.branch.getRef().equals(refName)).findAny();
		if (row.isEmpty()) {
			return false;
		}

		setControls.run();
		table.getTable().select(row.get());
		table.refresh();
		return true;
	}

	private void updateRows(@NotNull RepositoryState state) {
		RefsSnapshot snapshot = state.getStatus();
		if (snapshot == null) {
			// With no refs snapshot the list is emptied and no selection is computed.
			table.clear();
			return;
		}

		// The old rows are captured before rebuilding so the previous selection can be carried
		// over onto the new rows.
		List<RowEntry> oldItems = table.getItems();
		List<RowEntry> oldVisibleItems = table.getVisibleItems();

		Set<Branch> branches = snapshot.getTagRefs();
		RefDecorations decorations = state.getSortOrder();
		StatusResult result = state.getViewMode();

		List<PullRequest> requests = decorations.getPullRequests();
		PullRequestIndex index = PullRequestIndex.create();
		Set<PullRequest> lonePullRequests = new HashSet<>();
		for (PullRequest pullRequest : requests) {
			// When ProviderModel.enabled is set, pull requests without a status are left out
			// completely.
			if (pullRequest.getStatus() == null && ProviderModel.enabled) {
				continue;
			}

			Branch pullRequestBranch = pullRequest.getBranch();
			if (pullRequestBranch == null) {
				lonePullRequests.add(pullRequest);
				continue;
			}

			// A pull request's branch that is not shown yet must be a hidden one; show it as well.
			if (!branches.contains(pullRequestBranch)) {
				Preconditions.checkState(snapshot.getHiddenRefs().contains(pullRequestBranch));
				// The set is copied before adding to it, so the branch does not go into the set
				// the snapshot returned.
				branches = new HashSet<>(branches);
				branches.add(pullRequestBranch);
			}

			index.add(pullRequestBranch, pullRequest);
		}

		List<Branch> order = ListUtil.sorted(branches,
				(a, b) -> snapshot.compareRefs(a.getRef(), b.getRef(), true));

		List<RowEntry> rows = new ArrayList<>();
		Map<Branch, RowEntry> rowByBranch = new HashMap<>();
		for (Branch branch : order) {
			RowEntry newRow = RowEntry.forBranch(branch, result.getBranchStatus(branch));
			rows.add(newRow);
			rowByBranch.put(branch, newRow);
			rows.addAll(createRows(index.of(branch), result));
		}
		rows.addAll(createRows(lonePullRequests, result));

		// Precedence: an explicit target branch, then the head branch when the list was empty,
		// otherwise the old selection carried over through row keys.
		Set<RowEntry> selection;
		RefName targetBranch = repository.getTargetBranch();
		if (targetBranch != null) {
			selection = branches.stream().filter(i -> i.getRef().equals(targetBranch)).map(rowByBranch::get)
					.collect(Collectors.toSet());
		} else {
			Branch headEntry = snapshot.getHeadEntry();
			if (table.getCount() == 0 && headEntry != null) {
				selection = Collections.singleton(Preconditions.checkNotNull(rowByBranch.get(headEntry)));
			} else {
				selection = Selections.compute(oldItems, new HashSet<>(oldVisibleItems), rows, false, v -> v.key);
			}
		}

		table.setItems(rows, selection);
	}

	/**
	 * Used for both per-branch and loose pull requests; rows come out in ascending pull request
	 * number.
	 */
	private static List<RowEntry> createRows(Set<PullRequest> loosePullRequests, StatusResult result) {
		return ListUtil.sorted(loosePullRequests, (a, b) -> Numbers.compare(a.getNumber(), b.getNumber())).stream()
				.map(i -> RowEntry.forPullRequest(i, result.getRefStatus(i))).collect(Collectors.toList());
	}
}
