package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The files that the selected commit changed, each with its status; the selected file is the one
 * whose diff the changes view shows. Its colours follow the theme ("files.added", "files.removed").
 */
final class FilesView {
  @NotNull private final Composite composite;
  @NotNull private final Table table;
  @NotNull private final HistoryLoader colors;
  @NotNull private final SettingsStore config;
  private final List<Runnable> changeListeners = new ArrayList<>();
  @Nullable private ActionBase action;
  @Nullable private Path repository;
  @Nullable private IdSource commit;
  @Nullable private IdSource parent;
  private boolean loaded;

  FilesView(@NotNull Composite parent, @NotNull HistoryLoader colors, @NotNull SettingsStore config) {
    this.colors = colors;
    this.config = config;
    composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new FillLayout());
    table = new Table(composite, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL);
    // SWT's setSelection sends no Selection event, so selections set in code call fireChanged
    // themselves.
    table.addListener(SWT.Selection, e -> fireChanged());
    table.addListener(SWT.DefaultSelection, e -> {
      if (action != null && action.isEnabled()) {
        action.run();
      }
    });
  }

  @NotNull Control getControl() {
    return composite;
  }

  /** What a double-click on a file runs. */
  void setAction(@Nullable ActionBase action) {
    this.action = action;
  }

  void setMenuActions(@NotNull ActionHandler actions) {
    final Menu menu = new Menu(table);
    // The old items are disposed on each opening before filling, so they don't pile up across
    // openings.
    menu.addListener(SWT.Show, e -> {
      for (org.eclipse.swt.widgets.MenuItem item : menu.getItems()) {
        item.dispose();
      }
      actions.fillMenu(menu);
    });
    table.setMenu(menu);
  }

  void addChangeListener(@NotNull Runnable listener) {
    changeListeners.add(listener);
  }

  /** Shows the changed files of commit (no commit: nothing); the first file gets selected. */
  void setFiles(@Nullable Path repository, @Nullable IdSource commit, @Nullable IdSource parent, @NotNull List<FileStatusView.ChangedFile> files) {
    this.repository = repository;
    this.commit = commit;
    this.parent = parent;
    // A null commit leaves the view unloaded even when files are passed.
    loaded = commit != null;
    table.removeAll();
    for (FileStatusView.ChangedFile file : files) {
      final TableItem item = new TableItem(table, SWT.NONE);
      item.setText(file.toString());
      item.setData(file);
      // Added files take the theme's "files.added" colour and deleted ones take "files.removed".
      // Other statuses keep the default colour, as does a status whose colour find returns as
      // null.
      final Color color = "A".equals(file.status) ? colors.find("files.added") : "D".equals(file.status) ? colors.find("files.removed") : null;
      if (color != null) {
        item.setForeground(color);
      }
    }
    // The first file is selected unless "std.files.selectFirst" is set to false.
    if (table.getItemCount() > 0 && config.getBoolean("std.files.selectFirst", true)) {
      table.setSelection(0);
    }
    // Listeners are told even when the list is empty, so the changes view clears.
    fireChanged();
  }

  /** Selects the file with this path, if listed. */
  void select(@NotNull String path) {
    for (int i = 0; i < table.getItemCount(); i++) {
      // Each item's data is the ChangedFile set in setFiles. A path that isn't listed changes
      // nothing and tells no listener.
      if (((FileStatusView.ChangedFile) table.getItem(i).getData()).path.equals(path)) {
        table.setSelection(i);
        table.showSelection();
        fireChanged();
        return;
      }
    }
  }

  @NotNull FilesState getFilesState() {
    final TableItem[] selection = table.getSelection();
    // Any selection other than exactly one item gives a null path, so the state has no file.
    final String path = selection.length == 1 ? ((FileStatusView.ChangedFile) selection[0].getData()).path : null;
    return new FilesState(repository, commit, parent, path);
  }

  /** Whether the files of a commit are shown. */
  boolean isLoaded() {
    return loaded;
  }

  /** Brings the state of an action invoked while this view has the focus up to date. */
  void handleTrigger(@NotNull Trigger trigger) {
    if (table.isFocusControl()) {
      trigger.update();
    }
  }

  void dispose() {
    composite.dispose();
  }

  private void fireChanged() {
    changeListeners.forEach(Runnable::run);
  }
}
