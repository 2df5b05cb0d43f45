package norterex;

import org.jetbrains.annotations.NotNull;

/** Makes the current branch track the selected remote branch, or stops the selected (else current) branch tracking. */
public class TrackingJob extends boZ {
  private final boolean set;

  public TrackingJob(@NotNull aSq repo, @NotNull aSp selection, boolean set) {
    super(repo, selection);
    this.set = set;
    setTitle(set ? "Track" : "Stop Tracking");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    if (set) {
      final RefName ref = selection.getRef();
      return ref != null && ref.getRemote() != null && repository.getCurrentBranch() != null;
    }
    final RefName branch = branch(repository);
    return branch != null && repository.getStore().getConfig().getString("branch", branch.getShortName(), "merge") != null;
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    if (set) {
      git(context, "Track", "branch", "--set-upstream-to=" + selection.getRef().getFullName(), repository.getCurrentBranch().getShortName());
    }
    else {
      git(context, "Stop Tracking", "branch", "--unset-upstream", branch(repository).getShortName());
    }
  }

  private RefName branch(@NotNull HeadInfo repository) {
    final RefName selected = selectedBranch();
    return selected != null ? selected : repository.getCurrentBranch();
  }
}
