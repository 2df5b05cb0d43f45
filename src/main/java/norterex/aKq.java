/*
 * Shows the one-line log of a single selected file, following it across renames, in a dialog
 * titled with its path.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows the history of the selected file, following renames. */
final class aKq extends RepoAction {
  aKq(StatusModel parent) {
    super(parent, "Show File History");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // --follow works with only one path, hence the single-path rule. Each line holds the short id,
    // the date as YYYY-MM-DD, the author and the subject.
    return s.getPaths().size() == 1 ? git("log", "--follow", "--format=%h %ad %an  %s", "--date=short", "--", s.getPaths().get(0)) : null;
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
      ActionDialogs.showText(shell(), "History of " + s.getPaths().get(0), out);
    }
  }
}
