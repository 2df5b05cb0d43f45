/*
 * Shows a diff in the launcher. With a commit selected it shows that commit, otherwise the
 * working-tree changes. The selected paths narrow the diff when there are any. The extra flags
 * from the constructor go after the context option.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows the changes: of the selected commit, else of the selected or all files in the working tree. */
final class aKf extends RepoAction {
  private final jw launcher;
  private final int contextLines;
  @NotNull private final ExternalTools tools;
  @NotNull private final List<String> flags;

  aKf(StatusModel parent, jw launcher, int contextLines, ExternalTools tools, List<String> flags) {
    super(parent, "Show Changes");
    this.launcher = launcher;
    this.contextLines = contextLines;
    this.tools = tools;
    this.flags = flags;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // A selected commit picks "show", otherwise "diff". With contextLines 3, commit abc and path
    // a.txt this builds git show -U3 <flags> abc -- a.txt.
    final List<String> command = git(s.getCommit() != null ? "show" : "diff", "-U" + contextLines);
    command.addAll(flags);
    if (s.getCommit() != null) {
      command.add(s.getCommit());
    }
    if (!s.getPaths().isEmpty()) {
      // The "--" makes git read what follows as paths, never as revisions.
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
      // Empty output means nothing differs, so a short notice is shown in its place.
      launcher.show(text, out.isEmpty() ? "No changes." : out);
    }
  }
}
