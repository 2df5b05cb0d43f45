/*
 * Runs git diff --cached, which compares the index with HEAD, and shows the output in a dialog
 * titled Staged Changes.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows the staged changes of the selected files. */
final class aKp extends RepoAction {
  aKp(StatusModel parent) {
    super(parent, "Show Staged Changes");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return withPaths(s, "diff", "--cached");
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    final List<String> command = s != null ? arguments(s) : null;
    // A null command means the selection does not fit, and nothing runs.
    if (command == null) {
      return;
    }
    final String out = read(s.getRepoDir(), command.toArray(new String[0]));
    // When read gives null, no dialog is opened.
    if (out != null) {
      ActionDialogs.showText(shell(), "Staged Changes", out);
    }
  }
}
