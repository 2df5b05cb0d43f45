package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the build-status source of a repository from devops.yml: the first entry of the list `ci`
 * whose `type` is jenkins or teamcity; else, for a repository on a GitHub account of hosting-providers.yml,
 * its GitHub commit statuses.
 */
public final class BuildStatusProviders implements OperationsFactory {
  private final SettingsStore devOps;
  private final Callback callback;
  // Jenkins build fetchers by repository path
  private final Map<Object, Object> jenkinsFetchers = new HashMap<>();

  public BuildStatusProviders(@NotNull SettingsStore devOps, @NotNull Callback callback) {
    this(devOps, callback, null);
  }

  // with the application's hosting accounts: a repository on a GitHub account gets its commit statuses
  public BuildStatusProviders(@NotNull SettingsStore devOps, @NotNull Callback callback, @Nullable com.miratra.norterex.AppContext appContext) {
    this.devOps = devOps;
    this.callback = callback;
    this.appContext = appContext;
  }

  private final @Nullable com.miratra.norterex.AppContext appContext;
  // GitHub node caches by repository and account
  private final Map<Object, Object> hostedCaches = new HashMap<>();

  @Override
  public @Nullable StatusOperations createOperations(@Nullable HeadInfo headInfo) {
    // Entries are tried in list order, skipping non-map entries and unknown types; the first
    // jenkins or teamcity entry's result is returned as is, and later entries are not tried.
    for (Object entry : devOps.getList("ci")) {
      if (!(entry instanceof Map)) {
        continue;
      }
      final ProviderConfig config = new ProviderConfig((Map<?, ?>) entry);
      if ("jenkins".equals(config.getType())) {
        return JenkinsStatusSource.create(headInfo, jenkinsFetchers, config, callback);
      }
      if ("teamcity".equals(config.getType())) {
        return TeamCityStatusSource.create(headInfo, config, callback);
      }
    }
    // The GitHub fallback applies only when no ci entry matched and an application context was
    // given; otherwise there is no source.
    return appContext != null ? HostedBuildStatusSource.create(headInfo, hostedCaches, appContext, callback) : null;
  }
}
