/*
 * Builds a query URL from the update server setting and the given context pairs, fetches and
 * parses its JSON answer, and returns a dialog only when the answered build exceeds the running
 * build. Network, status, parse and type failures go to the handler, and the check then returns
 * null instead of throwing. The dialog's open asks yes or no and, on yes, opens the download URL
 * with the system's program for it.
 */
package norterex;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import com.miratra.norterex.UpdateCheckHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

// Asks the update server (system property update.check.url) for the newest build and offers its
// download page. The server answers JSON: {"version": "...", "build": 123, "url": "..."}.
public final class UpdateDialog implements ModalDialog {
  private final String version;
  private final String downloadUrl;

  private UpdateDialog(@NotNull String version, @NotNull String downloadUrl) {
    this.version = version;
    this.downloadUrl = downloadUrl;
  }

  // Null when there is no newer build or the check failed.
  @Nullable
  public static UpdateDialog check(@NotNull Map<String, String> context, @NotNull TlsSettings tls, @NotNull List<String> restartCommand,
                                   @NotNull UpdateCheckHandler handler, @NotNull Executor executor, @Nullable Callback callback) {
    final StringBuilder url = new StringBuilder(SystemProperties.getString("update.check.url", "https://www.vendor.example/api/update/norterex"));
    // Pairs follow '?' or, if the configured URL already has a query, '&'; base .../norterex with
    // {os=linux, arch=x64} gives .../norterex?os=linux&arch=x64, with each key and value
    // URL-encoded.
    char separator = url.indexOf("?") < 0 ? '?' : '&';
    for (Map.Entry<String, String> entry : context.entrySet()) {
      url.append(separator).append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8))
        .append('=').append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
      separator = '&';
    }
    try {
      final HttpURLConnection connection = (HttpURLConnection)new URL(url.toString()).openConnection();
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(20000);
      // A non-200 status becomes an IOException, so it reaches the handler like any other failure.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
      }
      final JSONObject answer;
      try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
        answer = (JSONObject)new JSONParser().parse(reader);
      }
      // A missing build, or one not above the running build, means no update: answering 120 while
      // running 120 returns null. A build that is not a number, or an answer that is not an
      // object, ends in the ClassCastException branch.
      final Number build = (Number)answer.get("build");
      if (build == null || build.intValue() <= ProductVersion.getInstance().getBuild()) {
        return null;
      }
      // String.valueOf turns a missing version or url into the text "null" rather than failing.
      return new UpdateDialog(String.valueOf(answer.get("version")), String.valueOf(answer.get("url")));
    } catch (IOException | ParseException | ClassCastException e) {
      handler.failed(e);
      return null;
    }
  }

  @Override
  public boolean open() {
    // A temporary shell parents the message box and is disposed once the box returns.
    final Shell shell = new Shell(Display.getDefault());
    final MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
    box.setText(UpdateTexts.getTitle());
    box.setMessage(AppName.getName() + " " + version + " is available.\n\nOpen the download page?");
    final boolean yes = box.open() == SWT.YES;
    shell.dispose();
    if (yes) {
      Program.launch(downloadUrl);
    }
    return yes;
  }
}
