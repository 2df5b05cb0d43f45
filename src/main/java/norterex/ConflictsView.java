/*
 * Fills a two-column table from a status map, taking each entry whose path under the root holds a
 * .git and skipping untracked (??) and ignored (!!) codes. Each update rebuilds the submodule
 * list, which getConflictsState hands out together with the selected row. A double-click
 * (DefaultSelection) shows the row's path and description in an information box.
 */
package norterex;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The changed submodules of the working tree (changed paths that are directories with their own
 * .git), with their status codes; a double-click explains the code in the window.
 */
final class ConflictsView extends RefTableView {
  @NotNull private final Callback window;
  private List<String> submodules = new ArrayList<>();

  ConflictsView(@NotNull Composite parent, @NotNull Callback window) {
    super(parent, "Submodule", "Status");
    this.window = window;
    table.addListener(SWT.DefaultSelection, e -> explain());
  }

  void update(@Nullable Counts counts) {
    final List<Object[]> rows = new ArrayList<>();
    submodules = new ArrayList<>();
    if (counts != null) {
      for (Map.Entry<String, String> entry : counts.getEntries().entrySet()) {
        if (!"??".equals(entry.getValue()) && !"!!".equals(entry.getValue())
            && Files.exists(counts.getRoot().resolve(entry.getKey()).resolve(Repository2.DOT_GIT))) {
          submodules.add(entry.getKey());
          // getConflictsState casts the selected row data to String, and explain reads the
          // description back from column 1.
          rows.add(new Object[] {entry.getKey(), entry.getKey(), describe(entry.getValue())});
        }
      }
    }
    setRows(rows);
  }

  @NotNull ConflictsState getConflictsState() {
    final Object selected = selectedData();
    // At most one submodule is selected, and no selection gives an empty list.
    return new ConflictsState(submodules, selected != null ? List.of((String) selected) : List.of());
  }

  private void explain() {
    final Object selected = selectedData();
    final Shell shell = window.getShell();
    // Nothing is shown without a selected row or when the window has no shell.
    if (selected == null || shell == null) {
      return;
    }
    final MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
    box.setText("Submodule");
    box.setMessage(selected + ": " + table.getSelection()[0].getText(1));
    box.open();
  }

  @NotNull
  private static String describe(@NotNull String code) {
    // The code is git's two-character XY status: X is the index side and Y the working-tree side.
    // For example, "M " gives "new commit staged (M )", " M" gives "changed in the submodule (
    // M)", and "MM" gives both.
    if (code.charAt(0) != ' ' && code.charAt(1) != ' ') {
      return "new commit staged, more changes in the submodule (" + code + ")";
    }
    return code.charAt(0) != ' ' ? "new commit staged (" + code + ")" : "changed in the submodule (" + code + ")";
  }
}
