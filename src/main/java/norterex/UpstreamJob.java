/*
 * A job that either pulls with rebase or, after confirmation, fetches and hard-resets the current
 * branch to its upstream; the constructor's flag picks the mode and the matching title.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Brings the current branch up to its upstream: pull with rebase, or reset hard to it. */
public class UpstreamJob extends boZ {
  private final boolean rebase;

  public UpstreamJob(@NotNull aSq repo, @NotNull aSp selection, boolean rebase) {
    super(repo, selection);
    this.rebase = rebase;
    setTitle(rebase ? "Pull (Rebase)" : "Reset to Upstream");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    final RefName branch = repository.getCurrentBranch();
    // Runnable only on a branch with a configured branch.<name>.merge entry and while
    // OperationJob.operation reports none.
    return branch != null && OperationJob.operation(repository) == null
           && repository.getStore().getConfig().getString("branch", branch.getShortName(), "merge") != null;
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    if (rebase) {
      git(context, getTitle(), "pull", "--rebase");
    }
    else if (confirm(context, getTitle(), "Reset " + repository.getCurrentBranch().getShortName() + " hard to its upstream? Local commits and changes are lost.")) {
      // Fetching first makes the reset go to the newest upstream commit rather than a stale
      // remote-tracking ref.
      git(context, getTitle(), command("fetch"), command("reset", "--hard", "@{upstream}"));
    }
  }
}
