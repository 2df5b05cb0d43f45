package norterex;

import org.jetbrains.annotations.NotNull;

/** The settings of a repository on a Bitbucket server. */
public final class BitbucketSettings {
  @NotNull private final RepositoryUrl url;

  /**
   * The repository URL is the only setting held.
   */
  public BitbucketSettings(@NotNull RepositoryUrl url) {
    this.url = url;
  }

  @NotNull
  public RepositoryUrl getUrl() {
    return url;
  }
}
