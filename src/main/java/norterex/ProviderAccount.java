package norterex;

import java.net.URI;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A hosting account: an entry of hosting-providers.yml (`type` github or bitbucket, `url` of its API,
 * optional `webUrl`, optional `remotePrefix` for local remotes) with the token of the credentials.yml entry of the same host
 * (`type: accessToken`, `provider`, `host`, `user`, `token`).
 */
public final class ProviderAccount {
  @NotNull private final String type;
  @NotNull private final String url;
  @Nullable private final String webUrl;
  @Nullable private final String remotePrefix;
  @Nullable private final String user;
  @Nullable private final String token;

  ProviderAccount(@NotNull Map<?, ?> connection, @Nullable Map<?, ?> credential) {
    // Lower-cased so that find, which compares types exactly, matches "GitHub" as well as
    // "github". A missing type becomes the text "null".
    this.type = String.valueOf(connection.get("type")).toLowerCase();
    this.url = trimSlash(String.valueOf(connection.get("url")));
    this.webUrl = valueOf(connection, "webUrl");
    this.remotePrefix = valueOf(connection, "remotePrefix");
    this.user = credential != null ? valueOf(credential, "user") : null;
    this.token = credential != null ? valueOf(credential, "token") : null;
  }

  @Nullable
  private static String valueOf(@NotNull Map<?, ?> entry, @NotNull String key) {
    final Object value = entry.get(key);
    // An empty value counts as missing, just like an absent key.
    return value != null && !String.valueOf(value).isEmpty() ? String.valueOf(value) : null;
  }

  @NotNull
  static String trimSlash(@NotNull String url) {
    return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
  }

  // github or bitbucket
  @NotNull
  public String getType() {
    return type;
  }

  // the API's URL
  @NotNull
  public String getHost() {
    return url;
  }

  // the web pages' URL when it differs from the API's
  @Nullable
  public ServiceUrl getUrl() {
    return webUrl != null ? new ServiceUrl(webUrl) : null;
  }

  @Nullable
  public String getUser() {
    return user;
  }

  @Nullable
  public String getToken() {
    return token;
  }

  @NotNull
  public String getKey() {
    return type + ":" + url + ":" + user;
  }

  // a remote belongs to the account when its path starts with remotePrefix, else when it is on the account's host
  // or a local path
  public boolean matches(@NotNull RepoLocation location) {
    if (remotePrefix != null) {
      // Slashes are stripped at both ends: "/team/" becomes "team", which matches "team/x" but not
      // "teamx/y".
      final String prefix = remotePrefix.replaceAll("^/+|/+$", "");
      return location.getPath().startsWith(prefix + "/");
    }
    // a local path (a bare repository) belongs to the first account of the type
    if (location.getHost().isEmpty()) {
      // Any account of the type matches a local path, so the order of the accounts decides which
      // one is used.
      return true;
    }
    // URI.create throws IllegalArgumentException when the configured url is not a valid URI.
    final String host = URI.create(url).getHost();
    // The remote's port is dropped and case is ignored: "Host:8443" matches an API url on "host".
    return host != null && location.getHost().replaceAll(":\\d+$", "").equalsIgnoreCase(host);
  }

  // owner/name: the last two parts of the remote's path
  @Nullable
  public static RepositoryId repositoryOf(@NotNull RepoLocation location) {
    final String[] parts = location.getPath().split("/");
    // Trailing empty parts are dropped by split, so "a/b/c/" gives owner b and name c.
    return parts.length >= 2 ? new RepositoryId(parts[parts.length - 2], parts[parts.length - 1]) : null;
  }
}
