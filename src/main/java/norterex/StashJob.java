/*
 * One job class serves four stash commands chosen by Kind, which also sets the title. The stash
 * named is the selected commit id when there is one, else stash@{0}, and it is passed straight to
 * git stash.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Applies, pops, drops or shows the selected stash, else the newest one. */
public class StashJob extends boZ {
  public enum Kind { APPLY, POP, DROP, SHOW }

  @NotNull private final Kind kind;

  public StashJob(@NotNull aSq repo, @NotNull aSp selection, @NotNull Kind kind) {
    super(repo, selection);
    this.kind = kind;
    setTitle(kind == Kind.APPLY ? "Apply Stash" : kind == Kind.POP ? "Pop Stash" : kind == Kind.DROP ? "Drop Stash" : "Show Stash");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    // Enabled when inGitDir reports either the stash ref or its reflog path under the Git
    // directory.
    return inGitDir(repository, "refs/stash") || inGitDir(repository, "logs/refs/stash");
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    final String commit = selection.getCommit();
    final String stash = commit != null ? commit : "stash@{0}";
    switch (kind) {
      case APPLY:
        git(context, "Apply Stash", "stash", "apply", stash);
        break;
      case POP:
        git(context, "Pop Stash", "stash", "pop", stash);
        break;
      case DROP:
        if (confirm(context, "Drop Stash", "Drop the stash " + stash + "? It cannot be restored.")) {
          git(context, "Drop Stash", "stash", "drop", stash);
        }
        break;
      default:
        // Show runs an OutputJob in place with the same context and repository instead of calling
        // git here.
        new OutputJob(repo, selection, "Show Stash", false, "stash", "show", "--stat", "-p", stash).run(context, repository);
    }
  }
}
