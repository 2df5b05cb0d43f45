package norterex;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

/** Opens the HTTP connections of the build and hosting sources, with the program's timeouts. */
public final class ClientFactory {
  private final int timeoutMillis;

  public ClientFactory(int timeoutMillis) {
    this.timeoutMillis = timeoutMillis;
  }

  /**
   * Only http and https URLs fit the cast below. The connection is not opened until the caller
   * uses it.
   */
  public @NotNull HttpURLConnection open(@NotNull String url) throws IOException {
    final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    // The same limit applies to connecting and to each read. A value of 0 waits without limit.
    connection.setConnectTimeout(timeoutMillis);
    connection.setReadTimeout(timeoutMillis);
    return connection;
  }
}
