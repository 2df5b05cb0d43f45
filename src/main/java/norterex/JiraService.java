/*
 * Builds a JQL search for the unresolved issues of one project, sends it with one shared
 * java.net.http client and turns the JSON reply into key and summary pairs. Failures of each kind,
 * from a bad HTTP status to unparsable JSON, surface as GitException, so callers handle one
 * exception type.
 */
package norterex;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/** Reads the open issues of a JIRA project through its REST API (/rest/api/2/search). */
public final class JiraService {
  /**
   * Caps the search at 50 issues; further unresolved issues are not fetched.
   */
  private static final int MAX_ISSUES = 50;

  private final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(20)).followRedirects(HttpClient.Redirect.NORMAL).build();

  /** Key and summary of each unresolved issue of the project, recently updated first. */
  public @NotNull List<String[]> findOpenIssues(@NotNull String serverUrl, @NotNull String project) throws GitException {
    // Double quotes are stripped from the project so it cannot end the quoted JQL string early.
    final String jql = "project = \"" + project.replace("\"", "") + "\" AND resolution = Unresolved ORDER BY updated DESC";
    final String url = serverUrl.replaceAll("/+$", "") + "/rest/api/2/search?fields=summary&maxResults=" + MAX_ISSUES + "&jql="
                       + URLEncoder.encode(jql, StandardCharsets.UTF_8);
    try {
      final HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(url)).header("Accept", "application/json")
                                                          .timeout(Duration.ofSeconds(30)).GET().build(), HttpResponse.BodyHandlers.ofString());
      // Only 200 counts as success here; any other status, including other 2xx codes, throws.
      if (response.statusCode() != 200) {
        throw new GitException("JIRA answered " + response.statusCode() + " for " + url);
      }
      final Object answer = new JSONParser().parse(response.body());
      final List<String[]> issues = new ArrayList<>();
      final Object list = answer instanceof JSONObject ? ((JSONObject)answer).get("issues") : null;
      if (list instanceof JSONArray) {
        for (Object issue : (JSONArray)list) {
          final JSONObject json = (JSONObject)issue;
          final Object fields = json.get("fields");
          final Object summary = fields instanceof JSONObject ? ((JSONObject)fields).get("summary") : null;
          // An issue whose fields lack a summary gets an empty string as its summary.
          issues.add(new String[]{String.valueOf(json.get("key")), summary != null ? String.valueOf(summary) : ""});
        }
      }
      return issues;
    } catch (IOException | ParseException | IllegalArgumentException e) {
      throw new GitException("Can't read the issues from " + serverUrl + ": " + e.getMessage(), e);
    } catch (InterruptedException e) {
      // Restores the interrupt flag before reporting cancellation, so the calling thread still
      // sees the interrupt.
      Thread.currentThread().interrupt();
      throw new GitException("Cancelled", e);
    }
  }
}
