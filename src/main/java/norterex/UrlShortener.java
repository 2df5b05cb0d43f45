package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shortens URLs through the service at the URL of the setting (system property norterex.urlShortener.url): GET ?url=... answers the short URL. */
public final class UrlShortener {
  private final String serviceUrl;

  public UrlShortener(@NotNull String serviceUrl) {
    this.serviceUrl = serviceUrl;
  }

  // null when no service is configured
  public static @Nullable UrlShortener fromSettings() {
    final String url = System.getProperty("norterex.urlShortener.url");
    // A blank property counts as not configured.
    return url != null && !url.isBlank() ? new UrlShortener(url) : null;
  }

  public @NotNull String shorten(@NotNull String url) throws java.io.IOException {
    // Appends "?url=", so the service URL must not have a query of its own. The URL is UTF-8
    // encoded.
    final java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(serviceUrl + "?url=" + java.net.URLEncoder.encode(url, java.nio.charset.StandardCharsets.UTF_8)).openConnection();
    connection.setConnectTimeout(10000);
    connection.setReadTimeout(10000);
    try (java.io.InputStream in = connection.getInputStream()) {
      // Also rejects other success codes, for example 204.
      if (connection.getResponseCode() != 200) {
        throw new java.io.IOException("The shortener answered " + connection.getResponseCode());
      }
      // The body, with surrounding whitespace removed, is the short URL.
      return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).trim();
    } finally {
      // Runs even when reading fails.
      connection.disconnect();
    }
  }
}
