/*
 * Sets or removes a branch's upstream by running git branch with --set-upstream-to or
 * --unset-upstream. The set flag, fixed at construction, chooses the title, the enabling test and
 * the command. The branch is the selected one if there is one, else the repository's current
 * branch. Setting needs at least one remote subsection in the config; stopping needs a
 * branch.<name>.merge entry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Sets the upstream of the selected (else current) branch to a remote branch, or stops that branch tracking. */
public class TrackingJob extends boZ {
  private final boolean set;

  public TrackingJob(@NotNull aSq repo, @NotNull aSp selection, boolean set) {
    super(repo, selection);
    this.set = set;
    setTitle(set ? "Set Tracked Branch" : "Stop Tracking");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    final RefName branch = branch(repository);
    if (set) {
      return branch != null && !repository.getStore().getConfig().getSubsections("remote").isEmpty();
    }
    return branch != null && repository.getStore().getConfig().getString("branch", branch.getShortName(), "merge") != null;
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    final RefName branch = branch(repository);
    if (set) {
      // a selected remote branch is the upstream of the current branch; else one of the remote branches, asked for
      String upstream = selection.getRef() != null && selection.getRef().getRemote() != null ? selection.getRef().getFullName() : null;
      if (upstream == null) {
        final String remotes;
        try {
          remotes = gitOutput("branch", "-r", "--format=%(refname:short)").trim();
        } catch (GitException e) {
          // If the remote branches can't be listed, nothing is run.
          return;
        }
        // For example, branch main with remote branches "origin/main\norigin/dev" shows
        // "origin/main, origin/dev" and offers origin/main as the default. When no origin branch
        // of that name is listed, the default is empty.
        upstream = ask(context, getTitle(), "Upstream of " + branch.getShortName() + " (" + remotes.replace("\n", ", ") + "):",
                       remotes.contains("origin/" + branch.getShortName()) ? "origin/" + branch.getShortName() : "");
      }
      // A null answer skips the command, so nothing changes.
      if (upstream != null) {
        git(context, getTitle(), "branch", "--set-upstream-to=" + upstream, branch.getShortName());
      }
    }
    else {
      git(context, "Stop Tracking", "branch", "--unset-upstream", branch.getShortName());
    }
  }

  private RefName branch(@NotNull HeadInfo repository) {
    final RefName selected = selectedBranch();
    return selected != null ? selected : repository.getCurrentBranch();
  }
}
