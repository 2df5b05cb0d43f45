package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the models of all repository windows share: the data store that keeps per-repository data
 * between loads, and the hosting providers of the repositories.
 */
final class GraphModel implements ProviderFactory {
  /**
   * One store for all windows, so per-repository data survives reloads of any window's model.
   */
  private final ModelDataStore dataStore = new ModelDataStore();

  @Override
  public @NotNull ModelDataStore getDataStore() {
    return dataStore;
  }

  // the hosting accounts' providers; null: no repository has one
  private final @Nullable HostingProviders hostingProviders;

  /**
   * Without hosting providers, providerFor always returns null.
   */
  GraphModel() {
    this(null);
  }

  GraphModel(@Nullable HostingProviders hostingProviders) {
    this.hostingProviders = hostingProviders;
  }

  /** The provider of the GitHub or Bitbucket account the repository's remote belongs to. */
  @Override
  public @Nullable RepoProvider providerFor(@NotNull HeadInfo repo) {
    return hostingProviders != null ? hostingProviders.providerFor(repo) : null;
  }
}
