/*
 * Appends a root-anchored ignore pattern for each selected path to the work tree's .gitignore,
 * then refreshes the view. The logic sits in an anonymous GitActionHandler that the HandlerTrigger
 * runs for the given UI context. It is enabled only while paths are selected, and it rewrites the
 * whole file as the old text plus the new lines.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Appends the selected paths to .gitignore. */
class IgnoreAction extends HandlerTrigger {
  IgnoreAction(@NotNull UiContext uiContext, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(new GitActionHandler(lookup, refNames) {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return hasPaths(context);
      }

      @Override
      public void perform(@NotNull UiContext context) {
        final Path dir = context.getWorkTree();
        if (dir == null) {
          return;
        }
        final StringBuilder lines = new StringBuilder();
        for (String path : context.getSelection().getPaths()) {
          // A leading slash anchors the pattern to the work tree root, so "src/a.txt" becomes
          // "/src/a.txt" and does not match a.txt in other directories.
          lines.append('/').append(path).append('\n');
        }
        try {
          final Path ignore = dir.resolve(".gitignore");
          String existing = Files.exists(ignore) ? Files.readString(ignore) : "";
          // Without this newline the first new pattern would be joined onto the file's last line.
          if (!existing.isEmpty() && !existing.endsWith("\n")) {
            existing += "\n";
          }
          Files.writeString(ignore, existing + lines);
        } catch (java.io.IOException e) {
          context.showError("Ignore", e.getMessage());
        }
        context.refresh();
      }
    }, uiContext);
  }
}
