package norterex;

import org.jetbrains.annotations.NotNull;

/** A repository on a Bitbucket server: the server's URL and the repository. */
public final class RepositoryUrl {
  @NotNull private final String host;
  @NotNull private final BitbucketInstance instance;

  public RepositoryUrl(@NotNull String host, @NotNull BitbucketInstance instance) {
    this.host = host;
    this.instance = instance;
  }

  @NotNull
  public String getHost() {
    return host;
  }

  @Override
  public String toString() {
    // The server URL joined directly with the repository path, with no separator added.
    return host + instance.getPath();
  }
}
