/*
 * A background job that appends a root-anchored pattern for each selected path to the work tree's
 * .gitignore and hands repo::refresh to runInBackground with the task. It can run only when the
 * selection has paths and the store has a work tree.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.jetbrains.annotations.NotNull;

/** Adds the selected paths to the .gitignore of the working tree. */
public class IgnoreJob extends boZ {
  public IgnoreJob(@NotNull aSq repo, @NotNull aSp selection) {
    super(repo, selection);
    setTitle("Ignore");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    return !selection.getPaths().isEmpty() && repository.getStore().getWorkTree() != null;
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    final Path workTree = repository.getStore().getWorkTree();
    if (workTree == null) {
      return;
    }
    // The path list is read here on the calling thread, and the background lambda only captures
    // it.
    final List<String> paths = selection.getPaths();
    context.runInBackground("Ignore", () -> {
      final Path file = workTree.resolve(".gitignore");
      final StringBuilder text = new StringBuilder();
      if (Files.isRegularFile(file)) {
        final String old = Files.readString(file);
        text.append(old);
        if (!old.isEmpty() && !old.endsWith("\n")) {
          text.append('\n');
        }
      }
      for (String path : paths) {
        // Backslashes become slashes and a leading slash anchors the pattern, so "src\a.txt" is
        // written as "/src/a.txt".
        text.append('/').append(path.replace('\\', '/')).append('\n');
      }
      Files.writeString(file, text.toString());
    }, repo::refresh);
  }
}
