package norterex;

import org.jetbrains.annotations.NotNull;

/** The base URL of a server, without a trailing slash. */
public final class ServerUrl {
  private final String url;

  private ServerUrl(@NotNull String url) {
    this.url = url;
  }

  public static @NotNull ServerUrl of(@NotNull String url) {
    // Only one trailing slash is removed, so "a//" becomes "a/".
    return new ServerUrl(url.endsWith("/") ? url.substring(0, url.length() - 1) : url);
  }

  // the URL of path (starting with '/') on this server
  public @NotNull String resolve(@NotNull String path) {
    // No slash is added; "/x" on "base" gives "base/x".
    return url + path;
  }

  @Override
  public String toString() {
    return url;
  }
}
