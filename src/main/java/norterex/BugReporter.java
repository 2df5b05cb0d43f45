/*
 * Builds a text of product version, OS, Java version and stack trace, then POSTs it as UTF-8
 * bytes. The text is assembled on the caller's thread, and only the network send goes to the
 * executor. Send failures are logged, never thrown.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Sends bug reports as plain text by HTTP POST to the configured report URL.
public final class BugReporter {
  private static final AppLogger LOG = LogFactory.getLogger("norterex.bugreport");

  private final ProductVersion version;
  private final String bugReportUrl;
  private final Executor executor;

  private BugReporter(@NotNull ProductVersion version, @Nullable String bugReportUrl, @NotNull Executor executor) {
    this.version = version;
    this.bugReportUrl = bugReportUrl;
    this.executor = executor;
  }

  // A null URL turns reporting off.
  @NotNull
  public static BugReporter create(@NotNull ProductVersion version, @Nullable String bugReportUrl, @Nullable String crashReportUrl, @NotNull Executor executor, boolean synchronous) {
    // Synchronous mode swaps the executor for Runnable::run, so report blocks until the POST
    // finishes.
    return new BugReporter(version, bugReportUrl, synchronous ? Runnable::run : executor);
  }

  public void report(@NotNull Throwable throwable) {
    if (bugReportUrl == null) {
      return;
    }
    final StringWriter text = new StringWriter();
    final PrintWriter writer = new PrintWriter(text);
    writer.println("product: " + version.getProductId() + " " + version.getFullVersion() + " build " + version.getBuild());
    writer.println("os: " + SystemProperties.OS_NAME + " " + SystemProperties.OS_VERSION);
    writer.println("java: " + System.getProperty("java.version"));
    writer.println();
    throwable.printStackTrace(writer);
    writer.flush();
    // The body is fixed as bytes before the hand-off, so the posting task needs no access to the
    // throwable.
    final byte[] body = text.toString().getBytes(StandardCharsets.UTF_8);
    executor.execute(() -> post(body));
  }

  private void post(@NotNull byte[] body) {
    try {
      final HttpURLConnection connection = (HttpURLConnection)new URL(bugReportUrl).openConnection();
      // Waits at most 10 s to connect and 30 s per read; a timeout surfaces as an IOException and
      // is only logged.
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(30000);
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body);
      }
      // Reading the status completes the exchange; any status, error codes included, is logged at
      // info level.
      final int status = connection.getResponseCode();
      connection.disconnect();
      LOG.info("bug report sent: HTTP " + status);
    } catch (IOException e) {
      LOG.warn("bug report could not be sent", e);
    }
  }
}
