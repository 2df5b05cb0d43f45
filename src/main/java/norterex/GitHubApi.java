package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs built queries against the GitHub API of a host. */
public interface GitHubApi {
  /**
   * Sends a built query to the host's API; getHost names that API.
   */
  void execute(@NotNull QueryResult query);

  // the API's URL
  @NotNull
  String getHost();
}
