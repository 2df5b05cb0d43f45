package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.miratra.norterex.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The details of the commit selected in the history: id, parents, author, date and message, and
 * the files it changed; choosing a file tells the selection handler.
 */
final class FileStatusView {
  /** A file that a commit changed: its path (the id) and its one-letter status. */
  static final class ChangedFile implements SelectionItem {
    @NotNull final String path;
    @NotNull final String status;

    ChangedFile(@NotNull String path, @NotNull String status) {
      this.path = path;
      this.status = status;
    }

    @Override
    public @NotNull Object getId() {
      // The path is the id, and FileNavigator.navigate selects the file in the files view by it.
      return path;
    }

    @Override
    public String toString() {
      return status + " " + path;
    }
  }

  @NotNull private final BarLayout bar;
  @NotNull private final StyledText text;
  @NotNull private final Table changes;
  @NotNull private final DataFilter dateFilter;
  @NotNull private final SelectionHandler handler;
  @NotNull private FilesState state = FilesState.EMPTY;

  FileStatusView(@NotNull BarLayout bar, @NotNull AppContext settings, @NotNull DataFilter dateFilter, @NotNull Supplier<ViewState> selectionProvider,
                 @NotNull Supplier<HeadInfo> headProvider, @NotNull Callback callback, @NotNull SelectionHandler handler) {
    this.bar = bar;
    this.dateFilter = dateFilter;
    this.handler = handler;
    text = new StyledText(bar.getParent(), SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
    bar.addRow(null, text);
    changes = new Table(bar.getParent(), SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL);
    bar.addRow(null, changes);
    // Both Enter or double-click and plain selection changes report the file.
    changes.addListener(SWT.DefaultSelection, e -> choose());
    changes.addListener(SWT.Selection, e -> choose());
  }

  @NotNull Control getControl() {
    return bar.getParent();
  }

  /** Shows the lines of `git show -s --format=%H%n%P%n%an <%ae>%n%ad%n%B` and the changed files. */
  void setCommit(@NotNull List<String> lines, @NotNull List<ChangedFile> files, @NotNull FilesState state) {
    this.state = state;
    final StringBuilder builder = new StringBuilder();
    // The first four lines get labels, and the rest is the message after a blank line. Example:
    // lines id, parents, author, date, "Fix" give four labelled lines, a blank line, then "Fix".
    final String[] labels = {"Commit: ", "Parents: ", "Author: ", "Date: "};
    for (int i = 0; i < labels.length && i < lines.size(); i++) {
      builder.append(labels[i]).append(lines.get(i)).append('\n');
    }
    builder.append('\n');
    for (int i = labels.length; i < lines.size(); i++) {
      builder.append(lines.get(i)).append('\n');
    }
    // trim drops the final newline and any blank lines at the end of the message.
    text.setText(builder.toString().trim());
    changes.removeAll();
    for (ChangedFile file : files) {
      final TableItem item = new TableItem(changes, SWT.NONE);
      item.setText(file.toString());
      // choose() reads the ChangedFile back from here.
      item.setData(file);
    }
  }

  void clear(@NotNull String message) {
    state = FilesState.EMPTY;
    text.setText(message);
    changes.removeAll();
  }

  /** The commit whose details are shown. */
  @Nullable IdSource getCommit() {
    return state.commit;
  }

  /** Whether the dates follow the commit date (else the author date) setting. */
  boolean isCommitDate() {
    return dateFilter.isCommitDate();
  }

  void dispose() {
    // Disposing the parent also disposes the text and the table created in it.
    bar.getParent().dispose();
  }

  private void choose() {
    final TableItem[] selection = changes.getSelection();
    // Reports only a single selected row, and only while a commit is shown.
    if (selection.length == 1 && state.commit != null) {
      handler.onSelect(new Selection(selection[0].getData(), state));
    }
  }
}
