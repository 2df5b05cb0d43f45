/*
 * Sends one JSON request per call to the hosting server, over an HttpURLConnection opened by the
 * injected factory, with basic authentication built from the credentials. A 401 answer becomes the
 * exception the requester builds for the host, and any other status of 400 or above becomes a
 * GitException; I/O and parse failures are wrapped as a GitException too. The first request that
 * passes both status checks runs onAccepted, and the accepted flag keeps later calls from running
 * it again.
 */
package norterex;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/** HTTP with basic authentication (user and token) to a Bitbucket server; reads JSON answers. */
public final class BitbucketConnection {
  @NotNull private final BitbucketCredentials credentials;
  @NotNull private final AuthenticationRequester requester;
  @NotNull private final ClientFactory factory;
  @NotNull private final Runnable onAccepted;
  /**
   * Set by the first request whose status is below 400, so onAccepted runs at most once for this
   * connection.
   */
  private boolean accepted;

  BitbucketConnection(@NotNull BitbucketCredentials credentials, @NotNull AuthenticationRequester requester, @NotNull ClientFactory factory,
                      @NotNull Runnable onAccepted) {
    this.credentials = credentials;
    this.requester = requester;
    this.factory = factory;
    this.onAccepted = onAccepted;
  }

  // sends body (null: none) as JSON; a refused login is an AccessException, any other error status a GitException
  @Nullable
  Object request(@NotNull String method, @NotNull String url, @Nullable Object body) throws GitException {
    try {
      final HttpURLConnection connection = factory.open(url);
      connection.setRequestMethod(method);
      connection.setRequestProperty("Accept", "application/json");
      // The header value is "Basic " plus the Base64 of "user:password" encoded as UTF-8.
      connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
        (credentials.getUserName() + ":" + credentials.getPassword()).getBytes(StandardCharsets.UTF_8)));
      if (body != null) {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // The body must be written before getResponseCode, because that call sends the request and
        // no output can be written after it.
        try (OutputStream out = connection.getOutputStream()) {
          out.write(JSONValue.toJSONString(body).getBytes(StandardCharsets.UTF_8));
        }
      }
      final int status = connection.getResponseCode();
      if (status == 401) {
        // The exception built by the requester for the credentials' host is thrown here, so a
        // rejected login is reported apart from other error statuses.
        throw requester.refused(credentials.getHost());
      }
      if (status >= 400) {
        throw new GitException("Bitbucket request failed", "The server answered " + status + " for " + method + " " + url);
      }
      // This is reached only after both status checks pass, so a refused or failed request never
      // counts as accepted.
      if (!accepted) {
        accepted = true;
        onAccepted.run();
      }
      // A 204 answer has no body to parse, so null is returned, which is the same result as a JSON
      // null.
      if (status == 204) {
        return null;
      }
      try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
        // The parser gives a JSONObject, JSONArray, String, Number, Boolean or null, depending on
        // the top-level JSON value.
        return new JSONParser().parse(reader);
      }
    }
    catch (IOException | ParseException e) {
      // String.valueOf turns a null exception message into the text "null", so the detail text is
      // never null.
      throw new GitException("Connection to Bitbucket failed", String.valueOf(e.getMessage()));
    }
  }
}
