/*
 * Holds one build server's base URL, product name, auth mode and the user and token taken from a
 * credentials map, and fetches JSON from it. isAuthorized tells whether those values are enough
 * for the mode. getJson opens a connection through the given ClientFactory and sends an
 * Authorization header built from the mode. A status of 400 or more becomes a LicenseException,
 * and any other response body is parsed with json-simple.
 */
package norterex;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/** A build server with the credentials of its DevOps settings entry (`user`, `token`); reads its JSON answers. */
public final class ServerConnection {
  private final ServerUrl url;
  private final String product;
  private final AuthMode mode;
  private final @Nullable String user;
  private final @Nullable String token;

  public ServerConnection(@NotNull ServerUrl url, @NotNull String product, @NotNull AuthMode mode, @NotNull Map<?, ?> credentials, @Nullable Callback callback) {
    this.url = url;
    this.product = product;
    this.mode = mode;
    // A key that is absent or maps to null gives null; any other value is kept as its String form,
    // so a numeric token becomes its digits.
    this.user = credentials.get("user") != null ? String.valueOf(credentials.get("user")) : null;
    this.token = credentials.get("token") != null ? String.valueOf(credentials.get("token")) : null;
  }

  // the settings give what the mode needs
  public boolean isAuthorized() {
    // Token mode needs only the token; every other mode also needs the user.
    return token != null && (mode == AuthMode.token || user != null);
  }

  public @NotNull ServerUrl getUrl() {
    return url;
  }

  // GETs url and parses the answer; an error status is a LicenseException
  public @Nullable Object getJson(@NotNull ClientFactory factory, @NotNull String requestUrl) throws IOException, LicenseException {
    final HttpURLConnection connection = factory.open(requestUrl);
    connection.setRequestProperty("Accept", "application/json");
    // Token mode sends `Bearer <token>`; any other mode sends Basic with the Base64 of
    // `user:token` in UTF-8, so user a and token b encode `a:b`.
    connection.setRequestProperty("Authorization", mode == AuthMode.token ? "Bearer " + token
      : "Basic " + Base64.getEncoder().encodeToString((user + ":" + token).getBytes(StandardCharsets.UTF_8)));
    final int status = connection.getResponseCode();
    // Every status below 400 falls through to reading the body as JSON.
    if (status >= 400) {
      throw new LicenseException(status, product + " answered " + status + " for " + requestUrl);
    }
    try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
      // A ParseException becomes an IOException naming the product and URL; the reader is closed
      // in both cases.
      return new JSONParser().parse(reader);
    } catch (ParseException e) {
      throw new IOException(product + " sent no JSON for " + requestUrl, e);
    }
  }
}
