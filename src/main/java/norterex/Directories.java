package norterex;

import org.jetbrains.annotations.NotNull;

/** What one model update reads through: the Git provider and a cache of read objects. */
public final class Directories extends ObjectCache {
  private final GitProvider gitProvider;

  public Directories(@NotNull GitProvider gitProvider) {
    this.gitProvider = gitProvider;
  }

  public @NotNull GitProvider getGitProvider() {
    return gitProvider;
  }
}
