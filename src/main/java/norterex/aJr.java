/*
 * Shows a summary of the repository by running git log -1 with a custom format and putting its
 * output in a text dialog.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows what the repository is: its root, current branch, remotes and last commit. */
final class aJr extends RepoAction {
  aJr(StatusModel parent) {
    super(parent, "Repository Info");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // The root path goes into the format string itself; %D gives the ref names of HEAD's commit,
    // %h and %s its short id and subject, and %an and %ar its author and relative date.
    return git("log", "-1", "--format=Root: " + s.getRepoDir() + "%nBranch: %D%nLast commit: %h %s (%an, %ar)");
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
      ActionDialogs.showText(shell(), "Repository Info", out);
    }
  }
}
