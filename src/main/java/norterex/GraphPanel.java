package norterex;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The changes of the working-tree file selected in the working tree view (built by RepoContext):
 * its diff against HEAD (index and working tree together), or the whole content of an untracked
 * file.
 */
public class GraphPanel extends DiffPanel {
  @NotNull private final GitExecutable git;
  @Nullable private WorkingTreeView workingTree;
  @Nullable private ActionRegistry actionRegistry;
  @Nullable private GraphRepository repository;
  // what a ref drop on the panel reads: the refs of its repository and whether a command runs
  GitRepository lookupSource;
  CommandContext commandProcessor;

  GraphPanel(@NotNull GitExecutable git, @NotNull Preferences preferences, @NotNull SettingsStore displayConfig, @NotNull HistoryLoader themeConfig,
             @NotNull TaskQueue taskQueue, @NotNull Callback callback, @NotNull GitExecutable interactiveGit, @NotNull DataFilter labelConfig,
             @NotNull RowSettings tableConfig, @NotNull CommitTraversal traversal, @NotNull RepoSet repositories, @NotNull DataFilter dateFilter,
             @NotNull NotificationCenter notifier, @NotNull Composite parent) {
    super(git, displayConfig, themeConfig, taskQueue, traversal, parent);
    this.git = git;
    text.addListener(SWT.KeyDown, e -> {
      // Escape goes back to the file list, Enter runs the files action
      if (e.keyCode == SWT.ESC && workingTree != null) {
        workingTree.focusFiles();
      } else if (e.keyCode == SWT.CR && actionRegistry != null) {
        final Trigger files = actionRegistry.findTrigger(ActionId.FILES);
        if (files != null && files.isEnabled()) {
          files.run();
        }
      }
    });
  }

  /** The working tree view whose selected file this panel shows. */
  void setWorkingTree(@NotNull WorkingTreeView workingTree) {
    this.workingTree = workingTree;
  }

  void setActionRegistry(@NotNull ActionRegistry actionRegistry) {
    this.actionRegistry = actionRegistry;
  }

  /** The repository whose working tree the diff compares, null before the first file. */
  @Nullable GraphRepository getGraphRepository() {
    return repository;
  }

  void update(@NotNull ViewState2 state) {
    final CommitNode selected = state.getSelected();
    final Path root = workingTree != null ? workingTree.getRoot() : null;
    // A directory, no selection or no root shows an empty panel instead of a diff.
    if (selected == null || selected.isDirectory() || root == null) {
      showMessage("");
      return;
    }
    final String path = selected.getPath();
    final IdSource head = readHead(root);
    // Replaced for every file, so getGraphRepository reflects the root and HEAD of the file shown
    // last.
    repository = new GraphRepository(root, head);
    if ("??".equals(selected.getCode())) {
      // A --no-index diff against /dev/null shows every line of the untracked file as added.
      showDiff(root, path, List.of("diff", "--no-index", "--", "/dev/null", path));
    } else {
      // diff HEAD compares HEAD with the working tree, index changes included; an unborn branch
      // has no HEAD, so --cached shows only the index.
      showDiff(root, path, head != null ? List.of("diff", "HEAD", "--", path) : List.of("diff", "--cached", "--", path));
    }
  }

  @Nullable
  private IdSource readHead(@NotNull Path root) {
    try {
      // With --verify -q, rev-parse prints nothing when HEAD cannot be resolved, e.g. on an unborn
      // branch, which gives null.
      final String id = git.newRunner(root, null).execute(List.of("rev-parse", "--verify", "-q", "HEAD")).stdout.trim();
      return id.isEmpty() ? null : ObjectIds.of(org.eclipse.jgit.lib.ObjectId.fromString(id));
    } catch (GitException | IllegalArgumentException e) {
      return null;
    }
  }
}
