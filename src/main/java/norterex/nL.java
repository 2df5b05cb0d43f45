package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Opens the repositories selected in the local repositories list, or removes them from it. */
final class nL {
  @NotNull private final WindowAccess windows;
  @NotNull private final WindowAccess.Repos repos;
  @NotNull private final Callback callback;

  nL(@NotNull WindowAccess windows, @NotNull WindowAccess.Repos repos, @NotNull Callback callback) {
    this.windows = windows;
    this.repos = repos;
    this.callback = callback;
  }

  void open(@NotNull Set<?> selection) {
    for (Object item : selection) {
      if (item instanceof RepoRef) {
        windows.open(((RepoRef)item).getPath());
      }
    }
  }

  /** The list lists the repository under its new directory. */
  void replace(@NotNull java.nio.file.Path old, @NotNull java.nio.file.Path renamed) {
    if (repos.remove(old)) {
      repos.add(renamed);
    }
  }

  /** Removes the repositories from the list (not from the disk), after asking. */
  void remove(@NotNull Set<?> selection) {
    final Shell shell = callback.getShell() != null ? callback.getShell() : RepoAction.shell();
    if (selection.isEmpty() || !ActionDialogs.confirm(shell, "Remove", "Remove " + selection.size() + " repositories from the list? They stay on the disk.")) {
      return;
    }
    for (Object item : selection) {
      if (item instanceof RepoRef) {
        repos.remove(((RepoRef)item).getPath());
      }
    }
  }
}
