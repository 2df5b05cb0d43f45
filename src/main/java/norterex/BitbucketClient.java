/*
 * Calls a Bitbucket Server REST 1.0 API through a BitbucketConnection. Each method builds a path
 * under the instance's path, resolves it against the API location and sends a GET or a POST, with
 * a map as the body for writes. Reads unwrap the "values" array of the paged reply. Decline and
 * merge send back the version captured by getPullRequests. The client keeps only the API location,
 * the connection and webRoot, all set in the constructor, so its methods need no call order.
 */
package norterex;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/** The REST API (1.0) of a Bitbucket server: pull requests, their commits and comments. */
public final class BitbucketClient {
  @NotNull private final ApiLocation api;
  @NotNull private final BitbucketConnection connection;

  public BitbucketClient(@NotNull ApiLocation api, @NotNull BitbucketConnection connection, @NotNull ClientFactory factory,
                         @NotNull AuthenticationRequester requester, @NotNull Proxy proxy, @Nullable Callback callback) {
    this.api = api;
    this.connection = connection;
    this.webRoot = api.resolve("").replaceFirst("/rest/api/1\\.0$", "");
  }

  @NotNull private final String webRoot;

  @NotNull
  public static BitbucketConnection createConnection(@NotNull BitbucketCredentials credentials, @NotNull Proxy proxy, @NotNull AuthenticationRequester requester,
                                                     @NotNull ClientFactory factory, @Nullable Callback callback, @NotNull Runnable onAccepted) {
    // Wraps the credentials, the requester, the factory and onAccepted in a new connection.
    return new BitbucketConnection(credentials, requester, factory, onAccepted);
  }

  // the open pull requests, each with its commits
  @NotNull
  public List<BitbucketPullRequest> getPullRequests(@NotNull BitbucketInstance instance) throws GitException {
    final List<BitbucketPullRequest> result = new ArrayList<>();
    // A single request with limit=100; no further pages are requested, so the list holds what that
    // one reply returns.
    for (Object value : values(connection.request("GET", api.resolve(instance.getPath() + "/pull-requests?state=OPEN&limit=100"), null))) {
      final JSONObject pr = (JSONObject)value;
      final long id = ((Number)pr.get("id")).longValue();
      final List<String> commits = new ArrayList<>();
      // One more request per pull request; it collects the commit ids from a single page of up to
      // 1000.
      for (Object commit : values(connection.request("GET", api.resolve(instance.getPath() + "/pull-requests/" + id + "/commits?limit=1000"), null))) {
        commits.add((String)((JSONObject)commit).get("id"));
      }
      // The source branch's displayId. Without a fromRef object, String.valueOf turns the null
      // into the text "null".
      final Object from = pr.get("fromRef") instanceof JSONObject ? ((JSONObject)pr.get("fromRef")).get("displayId") : null;
      // The version is stored because decline and merge must send it back as the version
      // parameter.
      result.add(new BitbucketPullRequest(instance, id, ((Number)pr.get("version")).longValue(), String.valueOf(pr.get("title")), String.valueOf(from), commits));
    }
    return result;
  }

  // a comment on the pull request; with a position it is anchored at that line of the file
  public void addComment(@NotNull BitbucketPullRequest pullRequest, @NotNull String text, @Nullable CommentPosition position) throws GitException {
    final Map<String, Object> body = new HashMap<>();
    body.put("text", text);
    if (position != null) {
      final Map<String, Object> anchor = new HashMap<>();
      anchor.put("path", position.getPath().getPath());
      anchor.put("line", position.getLine());
      // A left-side position anchors to a REMOVED line of the FROM file; otherwise it anchors to
      // an ADDED line of the TO file.
      anchor.put("lineType", position.isLeftSide() ? "REMOVED" : "ADDED");
      anchor.put("fileType", position.isLeftSide() ? "FROM" : "TO");
      body.put("anchor", anchor);
    }
    connection.request("POST", api.resolve(pullRequest.getInstance().getPath() + "/pull-requests/" + pullRequest.getId() + "/comments"), body);
  }

  // the web page of a pull request
  @NotNull
  public String getWebUrl(@NotNull BitbucketPullRequest pullRequest) {
    return webRoot + pullRequest.getInstance().getPath() + "/pull-requests/" + pullRequest.getId();
  }

  public void createPullRequest(@NotNull BitbucketInstance instance, @NotNull String source, @NotNull String target, @NotNull String title,
                                @Nullable String description, @Nullable Reviewer reviewer) throws GitException {
    final Map<String, Object> body = new HashMap<>();
    body.put("title", title);
    body.put("description", description != null ? description : "");
    // Plain branch names become full refs, e.g. "feature" becomes "refs/heads/feature".
    body.put("fromRef", Map.of("id", "refs/heads/" + source));
    body.put("toRef", Map.of("id", "refs/heads/" + target));
    // At most one reviewer, named by login; without one, an empty list is sent.
    body.put("reviewers", reviewer != null ? List.of(Map.of("user", Map.of("name", reviewer.getLogin()))) : List.of());
    connection.request("POST", api.resolve(instance.getPath() + "/pull-requests"), body);
  }

  public void approve(@NotNull BitbucketPullRequest pullRequest) throws GitException {
    connection.request("POST", api.resolve(pullRequest.getInstance().getPath() + "/pull-requests/" + pullRequest.getId() + "/approve"), null);
  }

  public void decline(@NotNull BitbucketPullRequest pullRequest) throws GitException {
    // The version comes from when the pull request was read by getPullRequests.
    connection.request("POST", api.resolve(pullRequest.getInstance().getPath() + "/pull-requests/" + pullRequest.getId() + "/decline?version="
      + pullRequest.getVersion()), null);
  }

  // strategy: no-ff, squash or ff-only
  public void merge(@NotNull BitbucketPullRequest pullRequest, @NotNull String strategy) throws GitException {
    // The strategy text is sent unchanged as strategyId.
    connection.request("POST", api.resolve(pullRequest.getInstance().getPath() + "/pull-requests/" + pullRequest.getId() + "/merge?version="
      + pullRequest.getVersion() + "&strategyId=" + strategy), null);
  }

  // the users who may write to the repository
  @NotNull
  public List<Reviewer> getReviewers(@NotNull BitbucketInstance instance) throws GitException {
    final List<Reviewer> result = new ArrayList<>();
    // A single page of up to 1000 users. Each user's name becomes the login, and displayName may
    // be null.
    for (Object value : values(connection.request("GET", api.resolve(instance.getPath() + "/permissions/users?limit=1000"), null))) {
      final JSONObject user = (JSONObject)((JSONObject)value).get("user");
      result.add(new Reviewer(null, String.valueOf(user.get("name")), (String)user.get("displayName")));
    }
    return result;
  }

  @NotNull
  private static JSONArray values(@Nullable Object page) {
    // A reply that is not an object, or that has no "values" array, gives an empty array, so the
    // callers' loops run zero times.
    final Object values = page instanceof JSONObject ? ((JSONObject)page).get("values") : null;
    return values instanceof JSONArray ? (JSONArray)values : new JSONArray();
  }
}
