/*
 * Asks for a new directory name for a repository of the list and moves its directory to that
 * sibling name. Only after the move succeeds is the list's entry pointed at the new path.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Renames a repository of the local repositories list: its directory gets the new name and the list
 * points at it.
 */
final class aFI extends Trigger {
  @NotNull private final ViewMenuBuilder menus;
  @NotNull private final RepoRef repo;

  aFI(@NotNull ViewMenuBuilder menus, @NotNull String text, @NotNull RepoRef repo) {
    super(text);
    this.menus = menus;
    this.repo = repo;
  }

  @Override
  protected void perform() {
    final Path old = repo.getPath();
    final String name = ActionDialogs.ask(RepoAction.shell(), "Rename", "New name of the directory " + old + ":", repo.getName());
    // Nothing happens on cancel, on the current directory name, or on a name with a path
    // separator, since that would move the directory away from its old place.
    if (name == null || name.equals(String.valueOf(old.getFileName())) || name.contains("/") || name.contains("\\")) {
      return;
    }
    final Path renamed = old.resolveSibling(name);
    try {
      // Without REPLACE_EXISTING the move fails when the name is taken, and the dialog reports it.
      Files.move(old, renamed);
    }
    catch (IOException e) {
      ActionDialogs.showError(RepoAction.shell(), "Rename", "Can't rename " + old + ": " + e.getMessage());
      return;
    }
    menus.selectionHelper.replace(old, renamed);
  }
}
