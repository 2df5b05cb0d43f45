/*
 * Queries an update server over HTTP, sending the running version and build, and returns its JSON
 * answer. An empty address counts as not configured. The callback window is only stored and handed
 * out.
 */
package norterex;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.jetbrains.annotations.NotNull;

/** Asks the update server (address of the setting update.check.url) for the newest build. */
public final class aDN {
  @NotNull private final String url;
  @NotNull private final Callback window;

  public aDN(@NotNull String url, @NotNull Callback window) {
    this.url = url;
    this.window = window;
  }

  public boolean isConfigured() {
    return !url.isEmpty();
  }

  /** The server's answer: the newest build's "build", "version" and "url". */
  @NotNull
  public JSONObject check(boolean latestBuild) throws IOException, ParseException {
    // The version is URL-encoded so reserved characters survive the query; the build goes in as
    // is, and latest=true is added only when asked for.
    final String query = "version=" + URLEncoder.encode(ProductVersion.getInstance().getVersion(), StandardCharsets.UTF_8)
                         + "&build=" + ProductVersion.getInstance().getBuild() + (latestBuild ? "&latest=true" : "");
    // The query is joined with & when the address already has one and with ? otherwise, e.g. a
    // base ending in ?channel=beta gives ?channel=beta&version=...
    final HttpURLConnection connection = (HttpURLConnection)new URL(url + (url.contains("?") ? "&" : "?") + query).openConnection();
    connection.setConnectTimeout(10000);
    connection.setReadTimeout(20000);
    // Any status but 200 becomes an IOException that names the code and the address.
    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
      throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
    }
    try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
      return (JSONObject)new JSONParser().parse(reader);
    }
  }

  @NotNull
  Callback getWindow() {
    return window;
  }
}
