/*
 * Diffs the selected commit against the working tree and shows the output in the launcher. An
 * empty result turns into a notice, and selected paths narrow the diff.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows the differences between the selected commit and the working tree. */
final class aKg extends RepoAction implements aIU {
  private final jw launcher;
  @NotNull private final List<String> flags;

  aKg(StatusModel parent, jw launcher, List<String> flags) {
    super(parent, "Compare with Working Tree");
    this.launcher = launcher;
    this.flags = flags;
  }

  /**
   * The action is offered only in the history and refs views, where a commit can be selected.
   */
  @Override
  public boolean a(@NotNull ViewMode mode) {
    return mode == ViewMode.history || mode == ViewMode.refs;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // Without a selected commit there is no command, and perform returns without running git.
    if (s.getCommit() == null) {
      return null;
    }
    // Given one commit, git diff compares it with the files in the working tree.
    final List<String> command = git("diff");
    command.addAll(flags);
    command.add(s.getCommit());
    if (!s.getPaths().isEmpty()) {
      command.add("--");
      command.addAll(s.getPaths());
    }
    return command;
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
      launcher.show(text, out.isEmpty() ? "No differences." : out);
    }
  }
}
