/*
 * Builds UI action handlers for the selected paths, which share create() and differ only in the
 * open flag. One opens each file with its desktop program and the other shows it in the file
 * manager.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Makes the handlers that open the selected file, or show it in the file manager. */
final class FileActions {
  private FileActions() {
  }

  static @NotNull ActionHandler createOpen(@NotNull GitService gitService, @NotNull FileTracker fileTracker, @NotNull FileService fileService, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    return create(fileTracker, fileService, lookup, refNames, true);
  }

  static @NotNull ActionHandler createShow(@NotNull GitService gitService, @NotNull FileTracker fileTracker, @NotNull FileService fileService, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    return create(fileTracker, fileService, lookup, refNames, false);
  }

  private static ActionHandler create(FileTracker fileTracker, FileService fileService, ObjectLookup lookup, RefNameSet refNames, boolean open) {
    return new GitActionHandler(lookup, refNames) {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        // The action is enabled only when the context has selected paths.
        return hasPaths(context);
      }

      @Override
      public void perform(@NotNull UiContext context) {
        final Path dir = context.getWorkTree();
        for (String path : context.getSelection().getPaths()) {
          final Path file = dir.resolve(path);
          // Show mode opens the file manager on a directory itself, or on a file's parent folder.
          if (!(open ? fileService.open(file) : fileService.openFileManager(Files.isDirectory(file) ? file : file.getParent()))) {
            // The first failure reports an error and stops, so later paths are not handled; paths
            // handled before it stay recorded.
            context.showError(open ? "Open" : "Show", "Can't open " + file);
            return;
          }
          // Only paths whose open call succeeded are recorded as recently opened.
          fileTracker.opened(file);
        }
      }
    };
  }
}
