package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The hosting providers of a repository window and the data they keep. */
public interface ProviderFactory {
  /**
   * The store in which the window's hosting data is kept.
   */
  @NotNull ModelDataStore getDataStore();

  // null when no hosting provider is set up for the repository
  @Nullable RepoProvider providerFor(@NotNull HeadInfo repo);
}
