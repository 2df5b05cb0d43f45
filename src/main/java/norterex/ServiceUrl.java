package norterex;

import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

/** The web address of a repository, job or build on its server. */
public final class ServiceUrl implements RepoHandle {
  private final URI uri;

  public ServiceUrl(@NotNull String url) {
    // One trailing slash is removed; a malformed URL makes URI.create throw
    // IllegalArgumentException.
    this.uri = URI.create(url.endsWith("/") ? url.substring(0, url.length() - 1) : url);
  }

  // the URL's path part
  @Override
  public @NotNull Path getPath() {
    // A URL with no path gives the root path.
    return Paths.get(uri.getPath().isEmpty() ? "/" : uri.getPath());
  }

  @Override
  public boolean equals(Object o) {
    // Two URLs are equal only when their whole URIs are equal.
    return o instanceof ServiceUrl && uri.equals(((ServiceUrl) o).uri);
  }

  @Override
  public int hashCode() {
    return uri.hashCode();
  }

  @Override
  public String toString() {
    return uri.toString();
  }

  // the URL with path appended ("owner/name")
  public static @NotNull ServiceUrl appendPath(@NotNull ServiceUrl url, @NotNull String path) {
    // Leading slashes of path are dropped so one slash joins them; "/a/b" on "s" gives "s/a/b".
    return new ServiceUrl(url + "/" + path.replaceAll("^/+", ""));
  }
}
