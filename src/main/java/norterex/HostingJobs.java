package norterex;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Runs a window's request to its hosting server in the background; then the window is refreshed, or told the error. */
final class HostingJobs {
  private HostingJobs() {
  }

  // false when the repository is on no hosting account (the caller falls back to the web page)
  static boolean run(@NotNull UiContext context, @NotNull String title, @Nullable PullRequestService service, @NotNull ServiceJob job) {
    if (service == null) {
      return false;
    }
    // Runs off the UI thread; the refresh and the error dialog go back to it through
    // SwtUtil.asyncExec.
    CompletableFuture.runAsync(() -> {
      try {
        job.run(service);
        SwtUtil.asyncExec(context::refresh);
      }
      catch (GitException e) {
        SwtUtil.asyncExec(() -> context.showError(title, e.getMessage()));
      }
      catch (RuntimeException e) {
        // Some exceptions carry no message; their toString still names the type.
        String message = e.getMessage() != null ? e.getMessage() : e.toString();
        SwtUtil.asyncExec(() -> context.showError(title, message));
      }
    });
    // True means only that the job was started, not that it succeeded.
    return true;
  }

  interface ServiceJob {
    void run(@NotNull PullRequestService service) throws GitException;
  }
}
