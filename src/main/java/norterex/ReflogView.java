/*
 * Fills a four-column table from the entries of the state's remotes listing, one row per entry,
 * and maps the selected row back to its entry.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The reflog of HEAD, newest first (as the model lists it); entries that HEAD still reaches are
 * marked with a star.
 */
final class ReflogView extends RefTableView {
  ReflogView(@NotNull RepoSet repositories, @NotNull Composite parent) {
    super(parent, "", "Commit", "Reflog Message", "Date");
  }

  void update(@NotNull RepositoryState state, boolean isRevision) {
    final BranchListing listing = state.getRemotes();
    final List<Object[]> rows = new ArrayList<>();
    // With no listing, setRows is still called with an empty list, which clears the table.
    if (listing != null) {
      int index = 0;
      for (Object item : listing.getEntries()) {
        final BranchEntry entry = (BranchEntry) item;
        // Each row holds the entry itself as row data, then a star for the current entry, the
        // shortened id with the entry's position (the third entry shows "#2"), the name and the
        // date.
        rows.add(new Object[] {entry, entry.isCurrent() ? "*" : " ", CommitIds.shortenId(entry.getId()) + " #" + index++, entry.getName(), entry.getDate()});
      }
    }
    setRows(rows);
  }

  @NotNull LogSelection getSelection() {
    final Object selected = selectedData();
    // The selection is read once, when getSelection is called. The returned selection gives null
    // when nothing, or something other than an entry, was selected.
    return () -> selected instanceof BranchEntry ? (BranchEntry) selected : null;
  }
}
