/*
 * Sends form-encoded POSTs to one license server and passes the answers on. refresh posts the
 * current license text and verifies the reply through LicenseChecker.fetchLicense on the caller's
 * thread. submit runs an evaluation request on the executor and settles a ResponseFuture; refresh
 * and submit both go through post. writeLicenseFile stores a license's raw bytes at the checker's
 * license file.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Talks to the license server (form POSTs) and writes received licenses to the license file. */
public final class LicenseFetcher {
  /**
   * Applied separately to connecting and to reading, so each of the two can wait up to 30 seconds.
   */
  private static final int TIMEOUT_MILLIS = 30000;

  private final String serverUrl;
  private final LicenseChecker checker;
  private final Executor executor;

  public LicenseFetcher(@NotNull String serverUrl, @NotNull LicenseChecker checker, @NotNull LicenseStorage storage,
                        @NotNull ConnectionSettings connectionSettings, @NotNull Executor executor, @NotNull TlsSettings tlsSettings) {
    this.serverUrl = serverUrl;
    this.checker = checker;
    this.executor = executor;
  }

  @NotNull
  public Executor getExecutor() {
    return executor;
  }

  @NotNull
  public LicenseRequest createRequest(@Nullable SignedLicense license) {
    return new LicenseRequest(serverUrl, license != null ? checker.decodeContent(license) : null);
  }

  /** Sends the license to the server; a renewed license that verifies goes to the consumer. */
  public void refresh(@NotNull Consumer<SignedLicense> consumer, @NotNull SignedLicense license) {
    // LinkedHashMap keeps insertion order, so the body always starts with action=refresh.
    final Map<String, String> fields = new LinkedHashMap<>();
    fields.put("action", "refresh");
    fields.put("license", checker.decodeContent(license));
    try {
      final byte[] answer = post(serverUrl, fields);
      // The source lambda opens a new stream on each call, because fetchLicense may read the
      // answer once per built-in key. Failures are only logged, and the consumer is not called.
      consumer.accept(checker.fetchLicense(() -> new ByteArrayInputStream(answer)));
    } catch (IOException | SignatureException e) {
      getLogger().info("License refresh failed: " + e);
    }
  }

  /** Requests an evaluation in the background; the future gets it once it decodes for this machine. */
  public void submit(@NotNull EvaluationCodec codec, @NotNull EvaluationRequest request, @NotNull ResponseFuture future) {
    executor.execute(() -> {
      try {
        // Post and decode errors fail the future instead of completing it, so the waiting side
        // learns of them.
        future.complete(codec.decode(post(serverUrl, codec.requestFields(request))));
      } catch (IOException | LicenseCodecException e) {
        getLogger().info("Evaluation request failed: " + e);
        future.fail(e);
      }
    });
  }

  /** Writes the license file; returns null on success, else the file that could not be written. */
  @Nullable
  public Path writeLicenseFile(@NotNull SignedLicense license) {
    final Path file = checker.getLicenseFile();
    try {
      // toAbsolutePath gives a bare file name a parent directory to create. Any existing content
      // of the file is replaced.
      Files.createDirectories(file.toAbsolutePath().getParent());
      Files.write(file, license.getContent());
      return null;
    } catch (IOException e) {
      getLogger().warn("Failed to write " + file, e);
      return file;
    }
  }

  /** Posts the form fields and returns the answer; any status but 200 is an IOException with the server's text. */
  @NotNull
  static byte[] post(@NotNull String url, @NotNull Map<String, String> fields) throws IOException {
    final StringBuilder body = new StringBuilder();
    for (Map.Entry<String, String> field : fields.entrySet()) {
      if (body.length() > 0) {
        body.append('&');
      }
      // Keys and values are encoded as UTF-8 with spaces as '+'. For example, action=refresh and
      // license "a b" become action=refresh&license=a+b.
      body.append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
    }
    final HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
    try {
      connection.setConnectTimeout(TIMEOUT_MILLIS);
      connection.setReadTimeout(TIMEOUT_MILLIS);
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
      }
      // getResponseCode sends the request and reads the status. Any code other than 200, including
      // other 2xx codes, becomes an IOException.
      final int status = connection.getResponseCode();
      if (status != HttpURLConnection.HTTP_OK) {
        final InputStream error = connection.getErrorStream();
        // The error stream can be null when there is no error body. A blank message leaves only
        // the status code in the exception text.
        final String message = error != null ? new String(error.readAllBytes(), StandardCharsets.UTF_8).trim() : "";
        throw new IOException("The license server answered " + status + (message.isEmpty() ? "" : ": " + message));
      }
      try (InputStream in = connection.getInputStream()) {
        return in.readAllBytes();
      }
    } finally {
      // Runs after both the return and a thrown error, releasing the connection either way.
      connection.disconnect();
    }
  }

  /**
   * Looked up on each call, under the same logger name LicenseStorage uses.
   */
  private static Logger2 getLogger() {
    return LogFactory.getLogger("norterex.license");
  }
}
