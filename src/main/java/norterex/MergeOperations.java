package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The merge, rebase, cherry-pick and revert in progress in a repository, and how to continue or abort it. */
final class MergeOperations {
  /**
   * Checked in order and the first match wins. Both rebase states map to "rebase" because both
   * continue and abort with the same command.
   */
  private static final String[][] STATES = {
    {"rebase-merge", "rebase"}, {"rebase-apply", "rebase"}, {"MERGE_HEAD", "merge"}, {"CHERRY_PICK_HEAD", "cherry-pick"}, {"REVERT_HEAD", "revert"}};

  final @NotNull ObjectLookup lookup;
  final @NotNull RefNameSet refNames;

  MergeOperations(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    this.lookup = lookup;
    this.refNames = refNames;
  }

  // the git command of the operation in progress (merge, rebase, cherry-pick, revert), null when none
  @Nullable String getOperation(@NotNull UiContext context) {
    for (String[] state : STATES) {
      if (GitActionHandler.inState(context, state[0])) {
        return state[1];
      }
    }
    return null;
  }

  boolean isInProgress(@NotNull UiContext context) {
    return getOperation(context) != null;
  }

  // continues the operation in progress; a merge is concluded with its prepared message
  void continueOperation(@NotNull UiContext context) {
    final String operation = getOperation(context);
    if (operation == null) {
      return;
    }
    // Other operations continue with their own name, e.g. "rebase --continue".
    if (operation.equals("merge")) {
      context.runGit("Continue", "commit", "--no-edit");
    }
    else {
      context.runGit("Continue", operation, "--continue");
    }
  }

  void abortOperation(@NotNull UiContext context) {
    final String operation = getOperation(context);
    // Does nothing when no operation is in progress; aborts only after the user confirms.
    if (operation != null && context.confirm("Abort", "Abort the " + operation + " in progress?")) {
      context.runGit("Abort", operation, "--abort");
    }
  }

  // rebases the current branch onto the ref or commit
  void rebase(@NotNull UiContext context, @NotNull String onto) {
    context.runGit("Rebase", "rebase", onto);
  }

  void merge(@NotNull UiContext context, @NotNull String ref) {
    // --no-edit takes Git's generated merge message instead of opening an editor.
    context.runGit("Merge", "merge", "--no-edit", ref);
  }

  // the selected ref's name, else the selected commit
  @Nullable String selectedTarget(@NotNull UiContext context) {
    final RefName ref = refNames.first();
    // The current ref is skipped, because merging or rebasing onto itself makes no sense; the
    // selected commit is used instead.
    if (ref != null && !ref.equals(lookup.getCurrent())) {
      return ref.getFullName();
    }
    return context.getSelection().getCommit();
  }
}
