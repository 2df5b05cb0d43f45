package norterex;

import java.net.URI;

import org.jetbrains.annotations.NotNull;

/** Builds a web URL from the scheme, host and port of a parsed URL. */
public final class UrlBuilder {
  @NotNull private final URI uri;

  private UrlBuilder(@NotNull URI uri) {
    this.uri = uri;
  }

  @NotNull
  public static UrlBuilder of(@NotNull URI uri) {
    return new UrlBuilder(uri);
  }

  @NotNull
  public ServiceUrl build() {
    return new ServiceUrl(uri.getScheme() + "://" + uri.getHost() + (uri.getPort() >= 0 ? ":" + uri.getPort() : ""));
  }
}
