/*
 * Runs git blame on one selected file and shows the output through launcher.show, titled Blame
 * followed by the path. With history set it blames the file at the selected commit, otherwise the
 * working tree file.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows who last changed each line of the selected file: in the working tree, or (history) at the selected commit. */
final class aKF extends RepoAction {
  private final boolean history;
  private final jw launcher;

  aKF(boolean history, jw launcher, StatusModel parent) {
    super(parent, "Blame");
    this.history = history;
    this.launcher = launcher;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // && binds tighter than ||, so the result is null for anything but one path, and in history
    // mode also when no commit is selected.
    if (s.getPaths().size() != 1 || history && s.getCommit() == null) {
      return null;
    }
    return history ? git("blame", s.getCommit(), "--", s.getPaths().get(0)) : git("blame", "--", s.getPaths().get(0));
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    final List<String> command = s != null ? arguments(s) : null;
    if (command == null) {
      return;
    }
    // When read returns null, nothing is shown.
    final String out = read(s.getRepoDir(), command.toArray(new String[0]));
    if (out != null) {
      launcher.show("Blame " + s.getPaths().get(0), out);
    }
  }
}
