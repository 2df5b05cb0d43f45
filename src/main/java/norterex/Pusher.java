package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Pushes to a remote with "git push --porcelain"; rejected refs are reported in the result, not thrown. */
public final class Pusher {
  private final @Nullable GitExecutable git;
  private final @Nullable Path dir;

  public Pusher(@NotNull GitExecutable git, @NotNull Path dir) {
    this.git = git;
    this.dir = dir;
  }

  // a push of specs to remote (deleting their targets if deleteRefs), run with the Git of a request by push(request, ...)
  private @Nullable RemoteInfo remote;
  /**
   * These three are set only by the second constructor; push(request, ...) needs them non-null.
   */
  private @Nullable RefSpecs specs;
  private boolean deleteRefs;
  private ForceMode force = ForceMode.off;

  public Pusher(@NotNull RemoteInfo remote, @NotNull RefSpecs specs, boolean deleteRefs, @NotNull Callback credentials) {
    this.git = null;
    this.dir = null;
    this.remote = remote;
    this.specs = specs;
    this.deleteRefs = deleteRefs;
  }

  public void setForceMode(@NotNull ForceMode force) {
    this.force = force;
  }

  public void push(@NotNull Request request, @NotNull JobProgress progress, @NotNull ExecutionOptions options, @NotNull CancelFlag cancel)
    throws GitException {
    final List<PushSpec> pushed = new ArrayList<>();
    for (PushSpec spec : Preconditions.checkNotNull(specs).specs) {
      // A deletion keeps only the target: the empty, unforced source gives ":target", so git
      // deletes that remote ref.
      pushed.add(deleteRefs ? PushSpec.of("", spec.getTarget(), false) : spec);
    }
    final PushResult result = request.getPusher().push(new Remote(Preconditions.checkNotNull(remote).getName()), pushed, force, false, false, null,
                                                        new CachingIndexer(request.getConsole()), progress.getMonitor());
    // Unlike push(remote, ...), which returns rejections, this throws on any; the details list one
    // rejected ref per line.
    if (!result.getRejected().isEmpty()) {
      throw new GitException("Push to " + remote.getName() + " was rejected", String.join("\n", result.getRejected()));
    }
  }

  /**
   * Pushes specs to remote; tags also pushes the tags they reach, setUpstream makes the pushed branches track,
   * pushOption (if given) is handed to the server's hooks.
   */
  public @NotNull PushResult push(@NotNull Remote remote, @NotNull List<PushSpec> specs, @NotNull ForceMode force, boolean tags, boolean setUpstream,
                                  @Nullable String pushOption, @NotNull ProgressMonitorSink sink, @NotNull ProgressMonitor monitor) throws GitException {
    final List<String> args = new ArrayList<>();
    args.add("push");
    args.add("--porcelain");
    // ForceMode.off adds neither flag, so git refuses non-fast-forward updates.
    if (force == ForceMode.withLease) {
      args.add("--force-with-lease");
    } else if (force == ForceMode.force) {
      args.add("--force");
    }
    if (tags) {
      args.add("--follow-tags");
    }
    if (setUpstream) {
      args.add("--set-upstream");
    }
    if (pushOption != null) {
      args.add("--push-option=" + pushOption);
    }
    // git push takes the remote before the refspecs, so this order must stay.
    args.add(remote.getName());
    for (PushSpec spec : specs) {
      args.add(spec.toRefSpec());
    }
    monitor.setText("Pushing to " + remote.getLocation().getDisplayName());
    return run(args, sink);
  }

  public @NotNull PushResult deleteRemoteBranch(@NotNull Remote remote, @NotNull String branch, @NotNull ProgressMonitorSink sink,
                                                @NotNull ProgressMonitor monitor) throws GitException {
    monitor.setText("Deleting '" + branch + "' from " + remote.getLocation().getDisplayName());
    final List<String> args = new ArrayList<>();
    args.add("push");
    args.add("--porcelain");
    args.add(remote.getName());
    // The empty source makes this a deletion; branch is a short name and HEADS is prepended to
    // form the remote ref.
    args.add(":" + RefName.HEADS + branch);
    return run(args, sink);
  }

  // a rejected ref makes git exit with 1, yet the porcelain lines tell the outcome
  private @NotNull PushResult run(@NotNull List<String> args, @NotNull ProgressMonitorSink sink) throws GitException {
    final GitCommandRunner.Result result = sink.getSession().newRunner(git, dir).execute(args);
    final PushResult push = PushResult.parse(result.stdout);
    // Only a failure without parsed rejections is thrown; with rejections the result goes back to
    // the caller to report.
    if (result.exitCode != 0 && push.getRejected().isEmpty()) {
      throw new GitCommandException(args, result.exitCode, result.stdout, result.stderr);
    }
    return push;
  }
}
