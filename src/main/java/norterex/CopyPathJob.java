/*
 * Copies paths to the clipboard as text, one per line: each selected path either resolved against
 * the working tree (full) or as given, or the working tree's own path when nothing is selected.
 * The job can run only when the repository has a working tree.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** Copies the selected files' paths (full, or relative to the working tree), one a line; without a selection the working tree's path. */
public class CopyPathJob extends boZ {
  private final boolean full;

  public CopyPathJob(@NotNull aSq repo, @NotNull aSp selection, boolean full) {
    super(repo, selection);
    this.full = full;
    setTitle(full ? "Copy Path" : "Copy Relative Path");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    return repository.getStore().getWorkTree() != null;
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    final Path workTree = repository.getStore().getWorkTree();
    if (workTree == null) {
      return;
    }
    final List<String> lines = new ArrayList<>();
    if (selection.getPaths().isEmpty()) {
      lines.add(workTree.toString());
    }
    for (String path : selection.getPaths()) {
      lines.add(full ? workTree.resolve(path).toString() : path);
    }
    // Display.getCurrent() is null off an SWT UI thread, so this must run there; the clipboard
    // holds native resources and is disposed in finally even when setContents throws.
    final Clipboard clipboard = new Clipboard(Display.getCurrent());
    try {
      clipboard.setContents(new Object[] {String.join("\n", lines)}, new Transfer[] {TextTransfer.getInstance()});
    }
    finally {
      clipboard.dispose();
    }
  }
}
