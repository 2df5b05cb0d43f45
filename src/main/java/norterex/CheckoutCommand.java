package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Checks out a branch with "git checkout". */
public final class CheckoutCommand {
  private CheckoutCommand() {
  }

  /**
   * Checks out branch; force discards local changes; with newBranch a new branch of that name is created at
   * branch (tracking it if track); a remote-tracking branch gets a local branch of the same name that tracks it.
   */
  public static void checkout(@NotNull RefName branch, boolean force, @Nullable String newBranch, boolean track, @Nullable String reason,
                              @NotNull RepositoryEntry entry, @NotNull GitRepository repository, @NotNull OutputConsole console,
                              @NotNull NodeUpdateHandler nodes, @NotNull String title, @Nullable CheckoutListener listener,
                              @NotNull CommandSettings settings, @NotNull CommandOptions options, @NotNull ProgressMonitor progress,
                              @NotNull CancelToken cancel, @Nullable Callback callback) throws GitException {
    // Checked before git runs, so a cancelled command changes nothing.
    if (cancel.isCancelled()) {
      throw new OperationCancelledException();
    }
    progress.setText(title + " '" + branch.getName() + "'");
    final List<String> args = new ArrayList<>();
    args.add("checkout");
    if (options.isQuiet()) {
      args.add("--quiet");
    }
    if (force) {
      args.add("--force");
    }
    RefName checkedOut = branch;
    if (newBranch != null) {
      args.add(track ? "--track" : "--no-track");
      args.add("-b");
      args.add(newBranch);
      args.add(Repository2.fullName(branch));
      // checkedOut is what HEAD names afterwards; the listener gets it rather than the branch
      // given.
      checkedOut = RefName.of(newBranch);
    } else if (branch.isRemoteBranch(false)) {
      // Plain --track with a remote-tracking branch makes git create a local branch named after
      // it.
      args.add("--track");
      args.add(Repository2.fullName(branch));
      checkedOut = RefName.toLocal(branch);
    } else {
      args.add(branch.getName());
    }
    try {
      console.getSession().newRunner(repository.getGitExecutable(), Preconditions.checkNotNull(repository.getWorkTree())).run(args);
    } finally {
      repository.refresh();
      nodes.notifyChanged(entry, NodeState.CHANGED, false);
    }
    // Reached only on success; a failed run throws before the listener is told.
    if (listener != null) {
      listener.checkedOut(checkedOut, callback);
    }
  }
}
