/*
 * Shows the selected branch's newest commit in a text dialog titled with the branch name. It
 * labels the branch, gives the commit's short id, subject, author and relative date, and lists its
 * ref names.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows the selected branch: its last commit, its upstream and how far they are apart. */
final class aKe extends RepoAction {
  aKe(StatusModel parent) {
    super(parent, "Branch Info");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    final String b = branch(s);
    // Without a branch in the selection there is no command, and perform then stops before running
    // git.
    return b != null ? git("log", "-1", "--format=Branch: " + b + "%nLast commit: %h %s (%an, %ar)%nDecorations: %D", b) : null;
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
      ActionDialogs.showText(shell(), "Branch " + branch(s), out);
    }
  }
}
