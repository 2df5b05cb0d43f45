/*
 * Asks in turn for a URL, a target directory and a directory name, then hands a git clone command
 * to RepoCreator.run. A cancel at any step ends the action without cloning. The directory dialog
 * opens in the parent of the path primaryRepo supplies, else in the user's home. The registrar's
 * factory supplies the first path selected in the window's repositories list, or null when nothing
 * is selected.
 */
package norterex;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Clones a repository from a URL into a directory the user chooses (beside the current repository by default), then opens it. */
final class aUG extends Trigger {
  @NotNull private final Callback context;
  /**
   * This is a raw Supplier; its value is used only when it is a Path.
   */
  @NotNull private final Supplier primaryRepo;
  @NotNull private final RepoCreator creator;

  aUG(@NotNull RepoSettings context, @NotNull Supplier primaryRepo, @NotNull RepoCreator creator) {
    super("Clone");
    this.context = context;
    this.primaryRepo = primaryRepo;
    this.creator = creator;
  }

  // the clone item of the action registrar, beside the repository selected in the repositories list
  static Trigger a(@NotNull bEB window, @NotNull bEY context, @NotNull RepoCreator creator) {
    return new aUG(window.a_7(), () -> {
      final java.util.List<java.nio.file.Path> selected = window.a_20().getSelected();
      return selected.isEmpty() ? null : selected.get(0);
    }, creator);
  }

  private aUG(@NotNull Callback context, @NotNull Supplier primaryRepo, @NotNull RepoCreator creator) {
    super("Clone");
    this.context = context;
    this.primaryRepo = primaryRepo;
    this.creator = creator;
  }

  @Override
  protected void perform() {
    // When the callback has no shell, RepoAction.shell() parents all three prompts.
    final Shell shell = context.getShell() != null ? context.getShell() : RepoAction.shell();
    final String url = ActionDialogs.ask(shell, text, "URL of the repository to clone:", "");
    if (url == null) {
      return;
    }
    final DirectoryDialog dialog = new DirectoryDialog(shell);
    dialog.setText(text);
    dialog.setMessage("The directory to clone into:");
    final Object current = primaryRepo.get();
    // The instanceof test also rejects null. A root path has no parent, so it also falls back to
    // the home directory.
    final Path parent = current instanceof Path && ((Path)current).getParent() != null ? ((Path)current).getParent()
                                                                                      : Paths.get(System.getProperty("user.home"));
    dialog.setFilterPath(parent.toString());
    final String dir = dialog.open();
    if (dir == null) {
      return;
    }
    // The default name is the last URL segment without trailing slashes or ".git".
    // "team/tool.git/" becomes "team/tool.git", then "tool.git", then "tool". For "host:tool.git"
    // the last ':' is the cut point, and a URL with neither '/' nor ':' is kept whole, since
    // max(-1, -1) + 1 is 0.
    String name = url.replaceAll("/+$", "");
    name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf(':')) + 1);
    if (name.endsWith(".git")) {
      name = name.substring(0, name.length() - 4);
    }
    name = ActionDialogs.ask(shell, text, "Name of the new repository directory in " + dir + ":", name);
    if (name == null) {
      return;
    }
    // The "--" keeps a URL that starts with a dash from being read as an option. The clone runs in
    // the chosen directory, and the new repository is expected at dir/name.
    creator.run(Paths.get(dir), List.of("clone", "--", url, name), Paths.get(dir, name), text);
  }
}
