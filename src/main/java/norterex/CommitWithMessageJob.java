package norterex;

import org.jetbrains.annotations.NotNull;

/** Commits the conflict resolution of a merge, or of the commit a rebase stopped at, with a message edited first; a rebase then continues. */
public class CommitWithMessageJob extends boZ {
  @NotNull private final MessageEditor editor;
  private final boolean rebase;

  public CommitWithMessageJob(@NotNull aSq repo, @NotNull aSp selection, @NotNull MessageEditor editor, boolean rebase) {
    super(repo, selection);
    this.editor = editor;
    this.rebase = rebase;
    setTitle(rebase ? "Continue Rebase..." : "Commit Merge...");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    // The rebase job runs only while rebasing, the merge job only while merging.
    return rebase ? isRebasing(repository) : isMerging(repository);
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    final String message = editor.edit(context, repository, rebase ? "Continue Rebase" : "Commit Merge");
    // Null from the editor means cancelled; no git command runs.
    if (message == null) {
      return;
    }
    if (rebase) {
      // --allow-empty lets a resolution that leaves no change still commit; the commit comes
      // first, then the rebase continues.
      git(context, "Continue Rebase", command("commit", "--allow-empty", "-m", message), command("rebase", "--continue"));
    }
    else {
      git(context, "Commit Merge", "commit", "-m", message);
    }
  }
}
