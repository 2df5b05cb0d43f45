/*
 * A merge or squash job that can run only on a current branch with no operation in progress and a
 * merge source. run rereads the source and asks for confirmation naming the source and branch.
 * Only then does it pass the command built by merge to git.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Merges the selected ref into the current branch (or squashes its changes in) after a confirmation. */
public class MergeJob extends boZ {
  @NotNull private final baq merge;
  private final boolean squash;
  @Nullable private final bAc<oF> options;

  public MergeJob(@NotNull baq merge, @NotNull aSq repo, @NotNull aSp selection, boolean squash, @Nullable bAc<oF> options) {
    super(repo, selection);
    this.merge = merge;
    this.squash = squash;
    this.options = options;
    setTitle(squash ? "Squash Merge" : "Merge");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    return repository.getCurrentBranch() != null && OperationJob.operation(repository) == null && merge.source(repository) != null;
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    final String source = merge.source(repository);
    if (source == null) {
      return;
    }
    final RefName branch = repository.getCurrentBranch();
    // Falls back to "HEAD" in the confirmation text if no branch is current at run time.
    final String into = branch != null ? branch.getShortName() : "HEAD";
    if (!confirm(context, "Merge", (squash ? "Squash the changes of " : "Merge ") + source + " into " + into + "?")) {
      return;
    }
    final java.util.List<String> command = merge.command(repository, source, squash);
    if (!squash && options != null) {
      // For a plain merge with options, the second command element is replaced by the options'
      // argument. A squash keeps the command as built.
      command.set(1, options.a(repository).getArgument());
    }
    git(context, "Merge", command);
  }
}
