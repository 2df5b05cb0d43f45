package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs the Git commands that integrate commits into the working tree of an operation's repository. */
public final class MergeHelper {
  private final Request request;

  private MergeHelper(@NotNull Request request) {
    this.request = request;
  }

  public static @NotNull MergeHelper forRequest(@NotNull Request request) {
    return new MergeHelper(request);
  }

  @NotNull
  GitCommandRunner runner(@NotNull java.nio.file.Path dir) {
    // Each call makes a new runner for dir, using the request's Git executable and console.
    return request.getConsole().newRunner(request.getGit(), dir);
  }
}
