package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Rewrites the current branch from the selected commit on with an interactive rebase whose to-do list
 * Git's sequence editor changes: melt the commit into its parent (fixup, squash) or stop at it (edit).
 */
public class RewriteJob extends boZ {
  public enum Kind { FIXUP, SQUASH, EDIT }

  @NotNull private final Kind kind;

  public RewriteJob(@NotNull aSq repo, @NotNull aSp selection, @NotNull Kind kind) {
    super(repo, selection);
    this.kind = kind;
    setTitle(kind == Kind.FIXUP ? "Fixup into Parent" : kind == Kind.SQUASH ? "Squash into Parent" : "Edit Commit");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    // Needs a selected commit, a checked-out branch, and no other Git operation under way.
    return selection.getCommit() != null && repository.getCurrentBranch() != null && OperationJob.operation(repository) == null;
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    final String commit = String.valueOf(selection.getCommit());
    // the to-do list starts with the parent (fixup, squash) or with the commit itself (edit)
    final String base = kind == Kind.EDIT ? commit + "^" : commit + "^^";
    final String line = kind == Kind.EDIT ? "1" : "2";
    final String verb = kind == Kind.FIXUP ? "fixup" : kind == Kind.SQUASH ? "squash" : "edit";
    if (!confirm(context, getTitle(), getTitle() + ": rewrite the current branch from " + commit + " on?")) {
      return;
    }
    // Git runs the sequence editor on the to-do file. sed rewrites the leading pick only on the
    // chosen line and leaves the others picked.
    git(context, getTitle(), "-c", "sequence.editor=sed -i -e '" + line + "s/^pick/" + verb + "/'", "rebase", "-i", base);
  }
}
