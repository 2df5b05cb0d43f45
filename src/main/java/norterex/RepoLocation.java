package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where a repository lives on its host, read from a remote URL: host and path ("owner/name"). */
public final class RepoLocation {
  private final String host;
  private final String path;

  private RepoLocation(@NotNull String host, @NotNull String path) {
    this.host = host;
    this.path = path;
  }

  // https://host/owner/name.git, ssh://git@host/owner/name, git@host:owner/name.git or a local path
  public static @Nullable RepoLocation of(@Nullable String url) {
    if (url == null || url.isEmpty()) {
      return null;
    }
    String host = "";
    String path = url;
    // Needs at least one character before "://".
    final int scheme = url.indexOf("://");
    if (scheme > 0) {
      final String rest = url.substring(scheme + 3);
      final int slash = rest.indexOf('/');
      host = slash >= 0 ? rest.substring(0, slash) : rest;
      path = slash >= 0 ? rest.substring(slash + 1) : "";
    } else if (url.indexOf(':') > 1 && url.indexOf(':') < (url.indexOf('/') < 0 ? url.length() : url.indexOf('/'))) {
      host = url.substring(0, url.indexOf(':'));
      path = url.substring(url.indexOf(':') + 1);
    }
    // Drops the user before '@'. Without one, indexOf gives -1 and the host stays whole, e.g.
    // "git@host" becomes "host".
    host = host.substring(host.indexOf('@') + 1);
    // Slashes go before ".git", so "/owner/name.git/" becomes "owner/name".
    path = path.replaceAll("^/+|/+$", "");
    if (path.endsWith(".git")) {
      path = path.substring(0, path.length() - 4);
    }
    // A local path gives an empty host. An empty path gives null.
    return path.isEmpty() ? null : new RepoLocation(host, path);
  }

  // the location of a hosted repository from its plain clone URL, else its SSH URL
  public static @Nullable RepoLocation of(@Nullable String url, @Nullable String sshUrl) {
    final RepoLocation location = of(url);
    return location != null ? location : of(sshUrl);
  }

  public @NotNull String getHost() {
    return host;
  }

  public @NotNull String getPath() {
    return path;
  }

  // the last part of the path: the repository's name
  public @NotNull String getName() {
    // The whole path when it has no slash.
    return path.substring(path.lastIndexOf('/') + 1);
  }
}
