package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Checks out branches of a repository with "git checkout". */
public final class Checkout {
  private final GitExecutable git;
  private final Path dir;

  public Checkout(@NotNull GitExecutable git, @NotNull Path dir) {
    this.git = git;
    this.dir = dir;
  }

  /**
   * Checks out branch; with newBranch a branch of that name is created at it first (tracking it if track); force
   * discards local changes; merge carries local changes over (git checkout --merge).
   */
  public void checkout(@NotNull RefName branch, @Nullable String newBranch, boolean track, boolean force, boolean merge,
                       @NotNull ProgressMonitorSink sink, @NotNull ProgressMonitor monitor) throws GitException {
    final List<String> args = new ArrayList<>();
    args.add("checkout");
    if (force) {
      args.add("--force");
    }
    if (merge) {
      args.add("--merge");
    }
    if (newBranch != null) {
      // Tracking is stated either way, so git's own default for a new branch plays no part.
      args.add(track ? "--track" : "--no-track");
      args.add("-b");
      args.add(newBranch);
      // The start point follows the new branch's name, as "checkout -b" expects.
      args.add(Repository2.fullName(branch));
    } else {
      args.add(branch.getName());
    }
    // Names the branch that ends up checked out: the new one when one is created.
    monitor.setText("Checking out '" + (newBranch != null ? newBranch : branch.getName()) + "'");
    sink.getSession().newRunner(git, dir).run(args);
  }
}
