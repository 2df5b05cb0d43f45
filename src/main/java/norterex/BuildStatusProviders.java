package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the build-status source of a repository from devops.yml: the first entry of the list `ci`
 * whose `type` is jenkins or teamcity.
 */
public final class BuildStatusProviders implements OperationsFactory {
  private final SettingsStore devOps;
  private final Callback callback;
  // Jenkins build fetchers by repository path
  private final Map<Object, Object> jenkinsFetchers = new HashMap<>();

  public BuildStatusProviders(@NotNull SettingsStore devOps, @NotNull Callback callback) {
    this.devOps = devOps;
    this.callback = callback;
  }

  @Override
  public @Nullable StatusOperations createOperations(@Nullable HeadInfo headInfo) {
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
    return null;
  }
}
