package norterex;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The actions that the views of a repository's controls run directly (see ActionId); each acts on
 * the repository whose controls are active in the window.
 */
final class RepoWindowActions {
  private RepoWindowActions() {
  }

  /** Shows "All Branches + Tags". */
  static final class ShowRefs extends ActionBase {
    @NotNull private final StatusModel statusModel;

    ShowRefs(@NotNull StatusModel statusModel) {
      super();
      setText("All Branches + Tags");
      this.statusModel = statusModel;
    }

    @Override
    protected void run() {
      // Does nothing while no repository's controls are active.
      if (statusModel.getActive() != null) {
        statusModel.showView(ViewMode.refs, null);
      }
    }
  }

  /** Checks out the branch selected in "My History" (a remote-tracking one as a detached HEAD). */
  static final class CheckOutSelected extends ActionBase {
    @NotNull private final StatusModel statusModel;

    CheckOutSelected(@NotNull StatusModel statusModel) {
      setText("Check Out");
      this.statusModel = statusModel;
    }

    @Override
    protected void run() {
      final RepoContext context = statusModel.getActive();
      // Without an active context or a branch in its refs, the action does nothing.
      final Branch branch = context != null ? context.getRefs().getBranch() : null;
      if (branch == null) {
        return;
      }
      final RefName ref = branch.getRef();
      // Local branches are passed by short name, any other ref by its toString form.
      context.getActions().runGit("Check out " + ref.getShortName(), List.of("checkout", ref.isLocal() ? ref.getShortName() : ref.toString()));
    }
  }

  /** Opens the selected file (of the working tree, else of the commit's files) with the desktop's program. */
  static final class OpenFile extends ActionBase {
    @NotNull private final StatusModel statusModel;

    OpenFile(@NotNull StatusModel statusModel) {
      setText("Open");
      this.statusModel = statusModel;
    }

    @Override
    protected void run() {
      final RepoContext context = statusModel.getActive();
      if (context == null) {
        return;
      }
      final Path root = context.getRepo().getPath();
      final CommitNode selected = context.getWorkingTree().getSelected();
      // In the working-tree view only a selected file counts; a selected directory gives null.
      @Nullable String path = statusModel.getView() == ViewMode.wt && selected != null && !selected.isDirectory() ? selected.getPath() : null;
      // The files view is used only outside the working-tree view, so there an empty file
      // selection opens nothing.
      if (path == null && statusModel.getView() != ViewMode.wt) {
        path = context.getFilesView().selectedPath;
      }
      // Only paths that exist on disk are launched, so a file deleted in the working tree is
      // skipped.
      if (path != null && root.resolve(path).toFile().exists()) {
        Program.launch(root.resolve(path).toString());
      }
    }
  }

  /** Stashes the changes of the working tree (git stash push). */
  static final class Stash extends ActionBase {
    @NotNull private final StatusModel statusModel;

    Stash(@NotNull StatusModel statusModel) {
      setText("Stash");
      this.statusModel = statusModel;
    }

    @Override
    protected void run() {
      final RepoContext context = statusModel.getActive();
      if (context != null) {
        context.getActions().runGit("Stash", List.of("stash", "push"));
      }
    }
  }

  /** Shows the history of the working tree's selected file in the history view ("Whole History" shows all again). */
  static final class FileHistory extends ActionBase {
    @NotNull private final StatusModel statusModel;

    FileHistory(@NotNull StatusModel statusModel) {
      setText("Log");
      this.statusModel = statusModel;
    }

    @Nullable
    private CommitNode selected() {
      final RepoContext context = statusModel.getActive();
      // Null outside the working-tree view, which keeps the action disabled there.
      return context != null && statusModel.getView() == ViewMode.wt ? context.getWorkingTree().getSelected() : null;
    }

    @Override
    protected void refreshState() {
      setEnabled(selected() != null);
    }

    @Override
    protected void run() {
      final CommitNode selected = selected();
      if (selected != null) {
        // The selection is read again here, since view or selection can change after refreshState;
        // getActive is non-null because selected() was.
        statusModel.getActive().history.showHistory(RepoPath.of(selected.getPath()));
        statusModel.showView(ViewMode.history, null);
      }
    }
  }
}
