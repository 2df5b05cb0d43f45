package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds the hosting provider of a repository (HostingProviders). */
interface ProviderRegistry {
  // null when no hosting account covers the repository
  @Nullable
  HostingProvider getProvider(@NotNull HeadInfo head);
}
