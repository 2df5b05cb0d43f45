package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Compares the selected branch with the current one: the commits only on either side, or (working tree) the diff of the working tree against it. */
final class aKL extends RepoAction {
  private final boolean workingTree;

  aKL(StatusModel parent, boolean workingTree) {
    super(parent, workingTree ? "Diff Working Tree with Branch" : "Compare with Current Branch");
    this.workingTree = workingTree;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // The selected ref wins over the commit; with neither there is no command.
    final String r = s.getRef() != null ? s.getRef() : s.getCommit();
    if (r == null) {
      return null;
    }
    // "HEAD...r" is the symmetric difference. %m marks each commit "<" when only on HEAD and ">"
    // when only on r.
    return workingTree ? git("diff", r) : git("log", "--left-right", "--format=%m %h %s", "HEAD..." + r);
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
      // Empty output means both sides match.
      ActionDialogs.showText(shell(), text, out.isEmpty() ? "No differences." : out);
    }
  }
}
