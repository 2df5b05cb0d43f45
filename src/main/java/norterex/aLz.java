package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Switches the skip-worktree flag of the selected files. */
final class aLz extends RepoAction {
  private boolean set = true;

  aLz(StatusModel parent) {
    super(parent, "Skip Worktree");
  }

  @Override
  boolean prepare(@NotNull aJm s) {
    // set when the first selected file does not have the flag yet (git ls-files -v tells)
    final String out = read(s.getRepoDir(), "ls-files", "-v", "--", s.getPaths().get(0));
    // No output means git does not track the file, so nothing changes.
    if (out == null || out.isEmpty()) {
      return false;
    }
    final char tag = out.charAt(0);
    // ls-files -v tags skip-worktree files with S, or s when they are also assume-unchanged; both
    // clear the flag.
    set = !(Character.toUpperCase(tag) == 'S');
    return true;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    if (s.getPaths().isEmpty()) {
      return null;
    }
    // Every selected file gets the state derived from the first one, so a mixed selection ends up
    // uniform.
    final List<String> command = git("update-index", (set ? "--" : "--no-") + "skip-worktree");
    command.add("--");
    command.addAll(s.getPaths());
    return command;
  }
}
