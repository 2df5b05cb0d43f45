package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Merges a branch into the current branch with "git merge". */
final class Merger {
  private final GitExecutable git;
  private final Path dir;
  private final ConsoleSession console;

  Merger(@NotNull GitExecutable git, @NotNull Path dir, @NotNull ConsoleSession console) {
    this.git = git;
    this.dir = dir;
    this.console = console;
  }

  /**
   * Merges branch: fastForward allows a fast-forward, commit commits the merge, mergeCommit allows a merge commit (else
   * fast-forward only), squash squashes the changes in; message replaces the default merge message.
   */
  void merge(@NotNull RefName branch, boolean fastForward, boolean commit, boolean mergeCommit, boolean squash, @Nullable String message,
             @NotNull ProgressMonitor monitor) throws GitException {
    // --no-edit keeps Git from opening an editor for the message.
    final List<String> args = new ArrayList<>(List.of("merge", "--no-edit", commit ? "--commit" : "--no-commit"));
    // When mergeCommit is false, --ff-only wins whatever fastForward says. For example,
    // fastForward=false with mergeCommit=true gives --no-ff.
    args.add(!mergeCommit ? "--ff-only" : fastForward ? "--ff" : "--no-ff");
    if (squash) {
      args.add("--squash");
    }
    if (message != null) {
      args.add("-m");
      args.add(message);
    }
    // The ref goes last, after all options.
    args.add(branch.getFullName());
    monitor.setText("Merging " + branch.getDisplayName());
    console.newRunner(git, dir).run(args);
  }
}
