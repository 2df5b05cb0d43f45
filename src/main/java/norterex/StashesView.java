/*
 * A three-column table of the stashes found among the snapshot's orphan refs. update sorts them by
 * commit date, newest first, and names each row by its place in that order. The data object of
 * each row is the stash item itself, which getSelection and setViewModel use to read and restore
 * the selection.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.miratra.norterex.AppContext;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The stashes of the repository, newest first, each with its message and date. */
final class StashesView extends RefTableView {
  StashesView(@NotNull Composite parent, @NotNull AppContext settings) {
    super(parent, "Stash", "Message", "Date");
  }

  /** What a double-click on a stash runs. */
  void setTrigger(@NotNull Trigger trigger) {
    setDefaultTrigger(trigger);
  }

  void update(@NotNull RepositoryState state, boolean isRevision) {
    final RefsSnapshot snapshot = state.getStatus();
    final List<StashItem> stashes = new ArrayList<>();
    if (snapshot != null) {
      // Every orphan ref is cast to StashItem, so the snapshot must hold only stash items there.
      for (Object item : snapshot.getOrphanRefs()) {
        stashes.add((StashItem) item);
      }
    }
    stashes.sort(Comparator.comparing((StashItem stash) -> stash.getDetails().getDate()).reversed());
    final List<Object[]> rows = new ArrayList<>();
    for (int i = 0; i < stashes.size(); i++) {
      final StashItem stash = stashes.get(i);
      // Example: stashes dated Monday, Wednesday and Tuesday become stash@{0} Wednesday, stash@{1}
      // Tuesday and stash@{2} Monday.
      rows.add(new Object[] {stash, "stash@{" + i + "}", summary(stash.getDetails().getMessage()), stash.getDetails().getDate()});
    }
    setRows(rows);
  }

  @NotNull SelectionSet getSelection() {
    final Object selected = selectedData();
    return new SelectionSet(selected != null ? Collections.singletonList(selected) : Collections.emptyList());
  }

  /** Selects the stash of the selection set (as the mode controller derived it), if any. */
  void setViewModel(@NotNull SelectionSet selections) {
    final StashItem stash = selections.getStash();
    if (stash != null) {
      // Rows match by commit; with no stash in the set, the current selection stays.
      selectRow(data -> data instanceof StashItem && ((StashItem) data).getCommit().equals(stash.getCommit()));
    }
  }
}
