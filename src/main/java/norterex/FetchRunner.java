package norterex;

import org.jetbrains.annotations.NotNull;

/** Starts the fetch of a remote from a repository window. */
public final class FetchRunner {
  private FetchRunner() {
  }

  // fetches remote into the repository of host; the summary is shown for callback's window
  public static void fetch(@NotNull ViewHost host, @NotNull Remote remote, @NotNull ActionContext context, @NotNull Callback callback) {
    // The callback is handed to both the operation and the runner, and the selection holds only
    // this remote.
    CommandRunner.getDefault().run(new PullOperation(host, new RemoteSelection(remote), false, null, MergeOptions.DEFAULT, callback),
                                   callback, null);
  }
}
