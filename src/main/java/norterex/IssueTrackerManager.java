/*
 * Talks to a plain-text HTTP issue tracker: each action is one POST built from the stored base
 * URL, with the body sent as UTF-8 text and the answer read back as a string. The base URL comes
 * from a system property or the constructor, and each request first checks that it is set. The
 * issue a branch is linked to is read back from git config rather than from the tracker.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The issue tracker at the URL of the setting (system property norterex.issueTracker.url): POST /issues with the
 * title creates an issue and answers its key; POST /issues/KEY/close, /resolve and /branches (the branch name) change it.
 */
public final class IssueTrackerManager {
  private final @Nullable String baseUrl;

  public IssueTrackerManager(@Nullable String baseUrl) {
    this.baseUrl = baseUrl != null && baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
  }

  public static @NotNull IssueTrackerManager fromSettings() {
    return new IssueTrackerManager(System.getProperty("norterex.issueTracker.url"));
  }

  public boolean isConfigured() {
    // A blank value counts as unset, the same as null.
    return baseUrl != null && !baseUrl.isBlank();
  }

  // the key of the new issue
  public @NotNull String create(@NotNull String title) throws java.io.IOException {
    // The key is the whole answer with surrounding whitespace removed, such as a trailing newline.
    return post("/issues", title).trim();
  }

  public void close(@NotNull String key) throws java.io.IOException {
    post("/issues/" + encode(key) + "/close", "");
  }

  public void resolve(@NotNull String key) throws java.io.IOException {
    post("/issues/" + encode(key) + "/resolve", "");
  }

  public void linkBranch(@NotNull String key, @NotNull String branch) throws java.io.IOException {
    post("/issues/" + encode(key) + "/branches", branch);
  }

  private static String encode(String value) {
    // Form-encodes the key so characters such as '/' or a space stay inside one path segment: "A
    // B" becomes "A+B" and "A/B" becomes "A%2FB".
    return java.net.URLEncoder.encode(value, java.nio.charset.StandardCharsets.UTF_8);
  }

  private @NotNull String post(@NotNull String path, @NotNull String body) throws java.io.IOException {
    if (!isConfigured()) {
      throw new java.io.IOException("No issue tracker is configured (norterex.issueTracker.url).");
    }
    final java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(baseUrl + path).openConnection();
    connection.setRequestMethod("POST");
    connection.setDoOutput(true);
    connection.setConnectTimeout(10000);
    connection.setReadTimeout(10000);
    connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
    try {
      try (java.io.OutputStream out = connection.getOutputStream()) {
        out.write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
      }
      final int code = connection.getResponseCode();
      // Any status outside 200 to 299 is a failure: 201 gives 2 and passes, 404 gives 4 and
      // throws.
      if (code / 100 != 2) {
        throw new java.io.IOException("The issue tracker answered " + code);
      }
      try (java.io.InputStream in = connection.getInputStream()) {
        return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
      }
    } finally {
      // Runs even when writing the body or the status check throws, so the connection is released
      // on every path.
      connection.disconnect();
    }
  }

  // the issue key a branch is linked to (branch.<name>.issue of the config), null when none
  static @Nullable String linkedIssue(@NotNull UiContext context, @NotNull String branch) {
    try {
      final String key = context.git("config", "--get", "branch." + branch + ".issue").trim();
      // Any GitException from the call gives null, as does an empty answer.
      return key.isEmpty() ? null : key;
    } catch (GitException e) {
      return null;
    }
  }
}
