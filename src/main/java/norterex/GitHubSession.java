package norterex;

import org.jetbrains.annotations.NotNull;

/** The GitHub API for one repository through an authorized session. */
public final class GitHubSession extends GitHubClient {
  @NotNull private final ClientSession session;

  public GitHubSession(@NotNull RepoRef repository, @NotNull ClientSession session) {
    // All queries of this client go through the session's connection.
    super(repository, session.getConnection());
    this.session = session;
  }

  @NotNull
  public ClientSession getSession() {
    return session;
  }
}
