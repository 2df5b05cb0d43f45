/*
 * Runs one push of a single spec through the request's pusher, always with upstream tracking and
 * with the force mode set beforehand (off by default), and turns any rejected ref into a
 * GitException.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Pushes a branch to a remote and makes it track the pushed branch; a rejected push is a GitException. */
public final class PushOperation {
  @NotNull private final RemoteSelection remote;
  @NotNull private final PushSpec spec;
  private final boolean tags;
  @NotNull private ForceMode forceMode = ForceMode.off;

  public PushOperation(@NotNull RemoteSelection remote, @NotNull PushSpec spec, boolean tags, @Nullable Callback callback) {
    this.remote = remote;
    this.spec = spec;
    this.tags = tags;
  }

  public void setForceMode(@NotNull ForceMode forceMode) {
    this.forceMode = forceMode;
  }

  public void run(@NotNull Request request, @NotNull RepoConsole console, @NotNull ProgressMonitor monitor, @NotNull CancelFlag cancel) throws GitException {
    // A cancelled flag stops the push before any git command runs.
    if (cancel.isCancelled()) {
      throw new GitException("Push cancelled");
    }
    final PushResult result = request.getPusher().push(remote.getRemote(), Collections.singletonList(spec), forceMode, tags, true, null,
      console.getMonitorSink(), monitor);
    // The push reports rejections in its result rather than throwing, so they are checked here;
    // the detail lists each rejected ref with its reason, one per line.
    if (!result.getRejected().isEmpty()) {
      throw new GitException("Push to " + remote + " was rejected", String.join("\n", result.getRejected()));
    }
  }
}
