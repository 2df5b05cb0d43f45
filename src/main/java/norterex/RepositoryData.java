package norterex;

import org.jetbrains.annotations.NotNull;

/** What a window hands to the tasks of its repositories: the settings, and how to refresh and find repositories. */
public final class RepositoryData {
  @NotNull private final Preferences clientFactory;
  @NotNull private final RepositoryClient client;
  @NotNull private final RepositoryFinder finder;
  @NotNull private final Callback window;

  /**
   * All four are required and kept as given; each getter returns the instance passed here.
   */
  public RepositoryData(@NotNull Preferences clientFactory, @NotNull RepositoryClient client, @NotNull RepositoryFinder finder,
                        @NotNull Callback window) {
    this.clientFactory = clientFactory;
    this.client = client;
    this.finder = finder;
    this.window = window;
  }

  /** The window that messages about the tasks are shown for. */
  @NotNull
  public Callback getWindow() {
    return window;
  }

  @NotNull
  public Preferences getClientFactory() {
    return clientFactory;
  }

  @NotNull
  public RepositoryClient getClient() {
    return client;
  }

  @NotNull
  public RepositoryFinder getFinder() {
    return finder;
  }
}
