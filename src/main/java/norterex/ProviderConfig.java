package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One build server of devops.yml (list `ci`): `type` (jenkins, teamcity), `url`, `user`, `token`, `buildTypeId`. */
public final class ProviderConfig {
  /**
   * In milliseconds: 20 s.
   */
  private static final int TIMEOUT_MILLIS = 20000;
  private final Map<?, ?> entry;

  public ProviderConfig(@NotNull Map<?, ?> entry) {
    this.entry = entry;
  }

  public @Nullable String getType() {
    return getValue("type");
  }

  // the server's URL; for Jenkins {repository} stands for the repository's name
  public @Nullable String getEndpoint() {
    return getValue("url");
  }

  /**
   * The whole entry, which holds the url and type next to user and token.
   */
  public @NotNull Map<?, ?> getCredentials() {
    return entry;
  }

  public @Nullable String getBuildTypeId() {
    return getValue("buildTypeId");
  }

  public @NotNull ClientFactory getClientFactory() {
    return new ClientFactory(TIMEOUT_MILLIS);
  }

  // the connections for a window's requests
  public @NotNull ClientFactory buildOptions(@Nullable Callback callback) {
    // Like getClientFactory, this gives a new factory with the 20 s timeout on each call.
    return getClientFactory();
  }

  private @Nullable String getValue(@NotNull String key) {
    final Object value = entry.get(key);
    // An empty value counts as missing.
    return value != null && !String.valueOf(value).isEmpty() ? String.valueOf(value) : null;
  }
}
