/*
 * Asks for confirmation, then appends one root-anchored line per selected path to the .gitignore
 * in the repository folder and refreshes the model.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Ignores the selected files: adds them to the .gitignore of the repository's root. */
final class aLo extends RepoAction {
  aLo(StatusModel parent) {
    super(parent, "Ignore");
  }

  @Override
  boolean prepare(@NotNull aJm s) {
    return confirm("Add " + String.join(", ", s.getPaths()) + " to .gitignore?");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return s.getPaths().isEmpty() ? null : List.of();
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    // perform calls prepare here itself and stops when the user declines or nothing is selected.
    if (s == null || s.getPaths().isEmpty() || !prepare(s)) {
      return;
    }
    final java.nio.file.Path ignore = s.getRepoDir().resolve(".gitignore");
    try {
      final StringBuilder lines = new StringBuilder();
      if (java.nio.file.Files.exists(ignore)) {
        final String old = java.nio.file.Files.readString(ignore);
        // When an existing file does not end in a newline, one is added so the first new entry
        // starts on its own line.
        if (!old.isEmpty() && !old.endsWith("\n")) {
          lines.append('\n');
        }
      }
      for (String path : s.getPaths()) {
        // The leading slash anchors each pattern to the root; build/out.txt becomes
        // /build/out.txt.
        lines.append('/').append(path).append('\n');
      }
      // CREATE with APPEND makes the file when it is absent and otherwise keeps its old lines.
      java.nio.file.Files.writeString(ignore, lines, java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
    }
    catch (java.io.IOException e) {
      ActionDialogs.showError(shell(), text, "Can't write " + ignore + ": " + e.getMessage());
    }
    // The refresh runs also after a write error.
    model.refresh();
  }
}
