package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The changes of the file selected in the files view of a commit: its diff against the first parent. */
final class FilesPanel extends DiffPanel {
  /**
   * Null until setFilesView is called; until then Escape in the diff does nothing.
   */
  @Nullable private FilesView filesView;

  FilesPanel(@NotNull GitExecutable git, @NotNull Preferences preferences, @NotNull SettingsStore displayConfig, @NotNull HistoryLoader themeConfig,
             @NotNull TaskQueue taskQueue, @NotNull Callback callback, @NotNull GitExecutable interactiveGit, @NotNull DataFilter labelConfig,
             @NotNull RowSettings tableConfig, @NotNull CommitTraversal traversal, @NotNull RepoSet repositories, @NotNull DataFilter dateFilter,
             @NotNull NotificationCenter notifier, @NotNull Composite parent) {
    super(git, displayConfig, themeConfig, taskQueue, traversal, parent);
    // Escape in the diff goes back to the file list
    text.addListener(SWT.KeyDown, e -> {
      if (e.keyCode == SWT.ESC && filesView != null) {
        filesView.getControl().setFocus();
      }
    });
  }

  /** The files view whose selected file this panel shows. */
  void setFilesView(@NotNull FilesView filesView) {
    this.filesView = filesView;
  }

  void update(@NotNull FilesState state) {
    // With no repository, commit or selected path there is nothing to diff, so the panel shows an
    // empty message.
    if (!state.hasFile()) {
      showMessage("");
      return;
    }
    final List<String> args = new ArrayList<>();
    // With a first parent, the two commits are diffed with rename detection (-M). A root commit
    // has no parent, so it is shown with an empty format, which leaves out the commit header.
    if (state.parent != null) {
      args.addAll(List.of("diff", "-M", state.parent.getId(), state.commit.getId()));
    } else {
      args.addAll(List.of("show", "--format=", state.commit.getId()));
    }
    // "--" keeps a path that looks like an option or a revision from being read as one.
    args.add("--");
    args.add(state.selectedPath);
    showDiff(state.repository, state.selectedPath, args);
  }
}
