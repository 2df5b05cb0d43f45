/*
 * Fills the repositories list's context menu with Copy Path(s) and Show in File Manager for the
 * selected repositories. In its second form it instead hands a menu to an ActionHandler. The
 * constructor used decides which fields are null: fill uses repoSet and callback, and fillMenu
 * uses options.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** The items of the repositories list's menu that act on the selected repositories themselves. */
final class MenuFiller {
  private final RepoSet repoSet;
  private final Callback callback;

  // fills a view's options menu instead (the drop-down of the refs view)
  private final ActionHandler options;

  MenuFiller(@NotNull RepoSet repoSet, @NotNull Callback callback) {
    this.repoSet = repoSet;
    this.callback = callback;
    this.options = null;
  }

  MenuFiller(@NotNull ActionHandler options) {
    this.repoSet = null;
    this.callback = null;
    this.options = options;
  }

  void fillMenu(@NotNull org.eclipse.swt.widgets.Menu menu) {
    // A filler made with the repository constructor fails here through Preconditions.
    Preconditions.checkState(options != null, "not a filler of an options menu");
    options.fillMenu(menu);
  }

  void fill(@NotNull MenuContext context, @NotNull MenuBuilder menu) {
    final List<Path> paths = new ArrayList<>();
    for (Object repo : context.getRepos()) {
      // The cast assumes every selected repo is a RepoRef.
      final Path path = ((RepoRef) repo).getPath();
      // only repositories still listed in repositories.yml
      if (repoSet.getAll().contains(path)) {
        paths.add(path);
      }
    }
    menu.addSeparator();
    final ActionBase copy = new ActionBase() {
      @Override
      protected void run() {
        final StringBuilder text = new StringBuilder();
        for (Path path : paths) {
          // The platform line separator goes between paths, never before the first: two paths give
          // the first, a separator, then the second.
          text.append(text.length() > 0 ? System.lineSeparator() : "").append(path);
        }
        final Shell shell = callback.getShell();
        // Falls back to the current thread's display when the callback has no shell. The clipboard
        // is disposed even if setContents throws.
        final Clipboard clipboard = new Clipboard(shell != null ? shell.getDisplay() : Display.getCurrent());
        try {
          clipboard.setContents(new Object[] {text.toString()}, new Transfer[] {TextTransfer.getInstance()});
        } finally {
          clipboard.dispose();
        }
      }
    };
    copy.setText(paths.size() > 1 ? "Copy Paths" : "Copy Path");
    copy.setEnabled(!paths.isEmpty());
    menu.add(copy);
    final ActionBase show = new ActionBase() {
      @Override
      protected void run() {
        Program.launch(paths.get(0).toString());
      }
    };
    show.setText("Show in File Manager");
    // Enabled for exactly one path, so paths.get(0) in run always has an element.
    show.setEnabled(paths.size() == 1);
    menu.add(show);
  }
}
