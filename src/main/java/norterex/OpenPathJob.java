/*
 * Job that hands a path in the repository's working tree to an external program through
 * ExternalTools, as chosen by its Kind. canRun requires a working tree and a selection size that
 * fits the kind. run resolves the selected path against the working tree and starts the program.
 * When nothing could be started, it reports an error through the context.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import org.jetbrains.annotations.NotNull;

/** Opens the selected file with its program, shows it (or the repository) in the file manager, or opens a terminal there. */
public class OpenPathJob extends boZ {
  public enum Kind { OPEN_FILE, SHOW_IN_FILE_MANAGER, OPEN_REPOSITORY, TERMINAL }

  @NotNull private final Kind kind;
  @NotNull private final ExternalTools tools;

  public OpenPathJob(@NotNull aSq repo, @NotNull aSp selection, @NotNull Kind kind, @NotNull ExternalTools tools) {
    super(repo, selection);
    this.kind = kind;
    this.tools = tools;
    setTitle(kind == Kind.OPEN_FILE ? "Open" : kind == Kind.SHOW_IN_FILE_MANAGER ? "Show in File Manager" : kind == Kind.TERMINAL ? "Open Terminal" : "Open Repository Folder");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    if (repository.getStore().getWorkTree() == null) {
      return false;
    }
    // OPEN_FILE needs exactly one path, while OPEN_REPOSITORY ignores the selection.
    switch (kind) {
      case OPEN_FILE:
        return selection.getPaths().size() == 1;
      case OPEN_REPOSITORY:
        return true;
      default:
        // the selected file's folder, else the working tree
        return selection.getPaths().size() <= 1;
    }
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    final Path workTree = repository.getStore().getWorkTree();
    if (workTree == null) {
      return;
    }
    // With no selection the working tree itself is the target; otherwise the first path is used,
    // e.g. "src/A.java" becomes workTree/src/A.java.
    final Path file = selection.getPaths().isEmpty() ? workTree : workTree.resolve(selection.getPaths().get(0));
    final boolean started;
    switch (kind) {
      case OPEN_FILE:
        started = tools.open(file);
        break;
      case SHOW_IN_FILE_MANAGER:
        // A file is replaced by its parent folder, so the file manager and the terminal always get
        // a directory.
        started = tools.openFileManager(Files.isDirectory(file) ? file : file.getParent());
        break;
      case TERMINAL:
        started = tools.openTerminal(Files.isDirectory(file) ? file : file.getParent());
        break;
      // OPEN_REPOSITORY always opens the working tree, whatever is selected.
      default:
        started = tools.openFileManager(workTree);
    }
    if (!started) {
      // Only the terminal message points the user at the 'terminal' setting.
      context.showError("Open", "No program could be started for " + file + (kind == Kind.TERMINAL ? " (set the terminal command in the setting 'terminal')." : "."));
    }
  }
}
