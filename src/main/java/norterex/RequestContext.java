package norterex;

import org.jetbrains.annotations.NotNull;

/** What an operation's settings come from besides the repository: the user's global Git config. */
public final class RequestContext {
  private final RepositoryOptions options;

  public RequestContext(@NotNull RepositoryOptions options) {
    this.options = options;
  }

  // the user's global config (with the system config below it); empty when it can't be read
  public @NotNull GitConfig getGlobalSettings() {
    try {
      return GitRepository.loadUserConfig(options);
    } catch (ConfigException e) {
      // An empty config, so callers read defaults instead of handling the failure.
      return new GitConfig(new org.eclipse.jgit.lib.Config());
    }
  }
}
