package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Rebases a branch with "git rebase"; a conflict leaves the rebase stopped for the user. */
final class Rebaser {
  private Rebaser() {
  }

  // rebases branch (checked out first) onto onto; with upstream only the commits after upstream; autoStash keeps local changes
  static void rebase(@NotNull RefName branch, @Nullable RefName upstream, @NotNull RefName onto, boolean checkout, boolean autoStash,
                     @NotNull ProgressMonitor monitor, @NotNull Request request, @NotNull ExecutionOptions options, @NotNull CancelFlag cancel)
    throws GitException {
    final List<String> args = new ArrayList<>(List.of("rebase", autoStash ? "--autostash" : "--no-autostash"));
    // With upstream: "rebase <flag> --onto <onto> <upstream> [branch]"; without: "rebase <flag>
    // <onto> [branch]". git takes these positionally, so the order must stay.
    if (upstream != null) {
      args.add("--onto");
    }
    args.add(onto.getFullName());
    if (upstream != null) {
      args.add(upstream.getFullName());
    }
    // A trailing branch makes git switch to it before rebasing.
    if (checkout) {
      args.add(branch.getShortName());
    }
    monitor.setText("Rebasing " + branch.getDisplayName() + " onto " + onto.getDisplayName());
    request.getConsole().newRunner(request.getGit(), request.getWorkingTree()).run(args);
  }
}
