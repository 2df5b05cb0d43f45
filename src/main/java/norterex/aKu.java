/*
 * Runs git ls-files --stage for the selection and shows the index entries in a dialog. Each entry
 * gives the mode, the object id, the stage number and the path.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows the index entries (mode, id, stage) of the selected files. */
final class aKu extends RepoAction {
  aKu(StatusModel parent) {
    super(parent, "Show Index Entries");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return withPaths(s, "ls-files", "--stage");
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    final List<String> command = s != null ? arguments(s) : null;
    if (command == null) {
      return;
    }
    final String out = read(s.getRepoDir(), command.toArray(new String[0]));
    if (out != null) {
      ActionDialogs.showText(shell(), "Index Entries", out);
    }
  }
}
