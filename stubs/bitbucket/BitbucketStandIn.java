// Local stand-in for a Bitbucket server's REST API (1.0): on 127.0.0.1 it keeps the pull requests, their comments and
// approvals of repositories backed by local bare repositories in memory and answers the program's calls under
// /rest/api/1.0/projects/PROJECT/repos/SLUG/... with basic authentication (user and token). A pull request's commits
// are read from the bare repository; a merge really updates its target branch. POST /add-pull-request seeds a pull
// request as another user would; GET /state prints the state.
package bitbucket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class BitbucketStandIn {
  private static final Pattern REPO_PATH = Pattern.compile("^/rest/api/1\\.0/projects/([^/]+)/repos/([^/]+)(/.*)?$");
  private static final Map<String, String> usersByAuthorization = new HashMap<>();
  private static final Map<String, Repo> repos = new LinkedHashMap<>();
  private static int nextId = 1;

  private BitbucketStandIn() {
  }

  /** Arguments: the port (0 picks a free one), USER:TOKEN[,USER:TOKEN...], then PROJECT/SLUG=/path/to/bare.git for each repository. */
  public static void main(String[] args) throws IOException {
    for (String pair : args[1].split(",")) {
      usersByAuthorization.put("Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8)), pair.split(":", 2)[0]);
    }
    for (int i = 2; i < args.length; i++) {
      final String[] parts = args[i].split("=", 2);
      repos.put(parts[0], new Repo(parts[0], parts[1]));
    }
    final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    server.createContext("/", BitbucketStandIn::answer);
    server.start();
    System.out.println("Bitbucket stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/rest/api/1.0");
  }

  private static final class Repo {
    final String key;
    final String path;
    final List<PullRequest> pullRequests = new ArrayList<>();
    final Set<String> users = new LinkedHashSet<>();

    Repo(String key, String path) {
      this.key = key;
      this.path = path;
    }
  }

  private static final class PullRequest {
    final long id;
    final String author;
    final String from;
    final String to;
    String title;
    String description;
    String state = "OPEN";
    long version;
    final Set<String> reviewers = new LinkedHashSet<>();
    final Set<String> approvedBy = new LinkedHashSet<>();
    final List<Comment> comments = new ArrayList<>();
    // the commits once it is merged or declined
    String fromCommit;
    String toCommit;

    PullRequest(long id, String author, String from, String to, String title, String description) {
      this.id = id;
      this.author = author;
      this.from = from;
      this.to = to;
      this.title = title;
      this.description = description;
    }
  }

  private static final class Comment {
    final long id = nextId++;
    final String author;
    final Long parent;
    String text;
    long version;
    final Map<?, ?> anchor;

    Comment(String author, String text, Long parent, Map<?, ?> anchor) {
      this.author = author;
      this.text = text;
      this.parent = parent;
      this.anchor = anchor;
    }
  }

  private static synchronized void answer(HttpExchange exchange) throws IOException {
    final String method = exchange.getRequestMethod();
    final String path = exchange.getRequestURI().getRawPath();
    final Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
    try {
      if (path.equals("/state")) {
        send(exchange, 200, state());
        return;
      }
      if (path.equals("/add-pull-request") && method.equals("POST")) {
        final Repo repo = repo(query.get("repo"));
        final PullRequest pr = create(repo, query.get("author"), query.get("from"), query.get("to"), query.get("title"), query.getOrDefault("description", ""));
        send(exchange, 201, pullRequest(repo, pr));
        return;
      }
      // Only an Authorization header that exactly matches one of the configured Basic user:token
      // values is accepted here, whereas Bitbucket also accepts personal access tokens sent as
      // Bearer tokens.
      final String user = usersByAuthorization.get(exchange.getRequestHeaders().getFirst("Authorization"));
      if (user == null) {
        send(exchange, 401, error("Authentication failed. Please check your credentials and try again."));
        return;
      }
      final Object body = method.equals("POST") || method.equals("PUT") ? readJson(exchange) : null;
      if (path.equals("/rest/api/1.0/repos")) {
        final List<Object> values = new ArrayList<>();
        for (Repo repo : repos.values()) {
          values.add(repository(repo));
        }
        send(exchange, 200, page(values));
        return;
      }
      final Matcher matcher = REPO_PATH.matcher(path);
      if (!matcher.matches()) {
        send(exchange, 404, error("Not found: " + path));
        return;
      }
      final Repo repo = repo(matcher.group(1) + "/" + matcher.group(2));
      final String[] rest = matcher.group(3) == null ? new String[0] : matcher.group(3).substring(1).split("/");
      send(exchange, 200, repoCall(repo, user, method, rest, query, (Map<?, ?>) body));
    } catch (Failure e) {
      send(exchange, e.status, error(e.getMessage()));
    }
  }

  private static final class Failure extends RuntimeException {
    final int status;

    Failure(int status, String message) {
      super(message);
      this.status = status;
    }
  }

  private static Object repoCall(Repo repo, String user, String method, String[] rest, Map<String, String> query, Map<?, ?> body) {
    // Any authenticated user may call this here, and it lists every configured user plus every
    // pull request author, all as REPO_WRITE. Bitbucket needs repository admin rights for this
    // call and lists only users who were granted a permission on the repository, with their real
    // permission level.
    if (rest.length == 2 && rest[0].equals("permissions") && rest[1].equals("users")) {
      final List<Object> values = new ArrayList<>();
      final Set<String> all = new LinkedHashSet<>(repo.users);
      for (String u : usersByAuthorization.values()) {
        all.add(u);
      }
      for (String u : all) {
        values.add(Map.of("user", userJson(u), "permission", "REPO_WRITE"));
      }
      return page(values);
    }
    if (rest.length == 0 || !rest[0].equals("pull-requests")) {
      throw new Failure(404, "Not found");
    }
    if (rest.length == 1) {
      if (method.equals("POST")) {
        final String from = refName((Map<?, ?>) body.get("fromRef"));
        final String to = refName((Map<?, ?>) body.get("toRef"));
        final PullRequest pr = create(repo, user, from, to, (String) body.get("title"), (String) body.get("description"));
        final Object reviewers = body.get("reviewers");
        if (reviewers instanceof List) {
          for (Object reviewer : (List<?>) reviewers) {
            pr.reviewers.add((String) ((Map<?, ?>) ((Map<?, ?>) reviewer).get("user")).get("name"));
          }
        }
        return pullRequest(repo, pr);
      }
      final String state = query.getOrDefault("state", "OPEN");
      final List<Object> values = new ArrayList<>();
      for (int i = repo.pullRequests.size() - 1; i >= 0; i--) {
        final PullRequest pr = repo.pullRequests.get(i);
        if (state.equals("ALL") || pr.state.equals(state)) {
          values.add(pullRequest(repo, pr));
        }
      }
      return page(values);
    }
    final PullRequest pr = find(repo, Long.parseLong(rest[1]));
    final String action = rest.length > 2 ? rest[2] : "";
    switch (action) {
      case "":
        return pullRequest(repo, pr);
      case "commits": {
        final List<Object> values = new ArrayList<>();
        final String list = git(repo.path, "rev-list", toCommit(repo, pr) + ".." + fromCommit(repo, pr));
        for (String commit : list == null || list.isEmpty() ? new String[0] : list.split("\n")) {
          // Each commit here carries only id and displayId, whereas Bitbucket's commit objects
          // also carry author, committer, timestamps, message and parents.
          values.add(Map.of("id", commit, "displayId", commit.substring(0, 11)));
        }
        return page(values);
      }
      case "approve":
        if (method.equals("DELETE")) {
          pr.approvedBy.remove(user);
        } else {
          pr.approvedBy.add(user);
        }
        return Map.of("user", userJson(user), "approved", pr.approvedBy.contains(user), "status", pr.approvedBy.contains(user) ? "APPROVED" : "UNAPPROVED");
      case "decline":
        checkVersion(pr.version, query);
        open(pr);
        pr.fromCommit = fromCommit(repo, pr);
        pr.toCommit = toCommit(repo, pr);
        pr.state = "DECLINED";
        pr.version++;
        return pullRequest(repo, pr);
      case "merge":
        checkVersion(pr.version, query);
        open(pr);
        merge(repo, pr, query.getOrDefault("strategyId", "no-ff"));
        return pullRequest(repo, pr);
      case "comments":
        return comments(repo, pr, user, method, rest, query, body);
      default:
        throw new Failure(404, "Not found");
    }
  }

  private static Object comments(Repo repo, PullRequest pr, String user, String method, String[] rest, Map<String, String> query, Map<?, ?> body) {
    if (rest.length == 3) {
      if (method.equals("POST")) {
        final Object parent = body.get("parent");
        final Long parentId = parent instanceof Map ? ((Number) ((Map<?, ?>) parent).get("id")).longValue() : null;
        if (parentId != null) {
          comment(pr, parentId);
        }
        final Comment comment = new Comment(user, (String) body.get("text"), parentId, (Map<?, ?>) body.get("anchor"));
        pr.comments.add(comment);
        return commentJson(comment);
      }
      final String path = query.get("path");
      final List<Object> values = new ArrayList<>();
      for (Comment comment : pr.comments) {
        final Object anchorPath = comment.anchor != null ? comment.anchor.get("path") : null;
        if (path == null || path.equals(anchorPath)) {
          values.add(commentJson(comment));
        }
      }
      return page(values);
    }
    final Comment comment = comment(pr, Long.parseLong(rest[3]));
    if (method.equals("GET")) {
      return commentJson(comment);
    }
    if (!comment.author.equals(user)) {
      throw new Failure(403, "You are not permitted to modify this comment");
    }
    if (method.equals("PUT")) {
      checkVersion(comment.version, Map.of("version", String.valueOf(body.get("version"))));
      comment.text = (String) body.get("text");
      comment.version++;
      return commentJson(comment);
    }
    if (method.equals("DELETE")) {
      checkVersion(comment.version, query);
      // The comment is removed even when other comments reply to it, and those replies keep their
      // parent id. Bitbucket refuses to delete a comment that has replies.
      pr.comments.remove(comment);
      return Map.of();
    }
    throw new Failure(405, "Method not allowed");
  }

  private static PullRequest create(Repo repo, String author, String from, String to, String title, String description) {
    if (git(repo.path, "rev-parse", "--verify", "-q", "refs/heads/" + from) == null || git(repo.path, "rev-parse", "--verify", "-q", "refs/heads/" + to) == null) {
      throw new Failure(400, "Repository \"" + repo.key + "\" has no branch \"" + from + "\" or \"" + to + "\".");
    }
    // Beyond checking that both branches exist and that no open pull request has the same pair,
    // this stub accepts a pull request whose source and target branch are the same or that brings
    // no new commits; Bitbucket rejects both.
    for (PullRequest pr : repo.pullRequests) {
      if (pr.state.equals("OPEN") && pr.from.equals(from) && pr.to.equals(to)) {
        throw new Failure(409, "Only one pull request may be open for a given source and target branch");
      }
    }
    final PullRequest pr = new PullRequest(repo.pullRequests.size() + 1, author, from, to, title, description != null ? description : "");
    repo.pullRequests.add(pr);
    repo.users.add(author);
    fromCommit(repo, pr);
    return pr;
  }

  // no-ff: a merge commit, squash: one commit, ff-only: the target moves to the source when it can
  private static void merge(Repo repo, PullRequest pr, String strategy) {
    final String from = fromCommit(repo, pr);
    final String to = toCommit(repo, pr);
    final String message = "Merge pull request #" + pr.id + " in " + repo.key + " from " + pr.from + " to " + pr.to + "\n\n" + pr.title;
    final String result;
    if (strategy.equals("ff-only")) {
      if (git(repo.path, "merge-base", "--is-ancestor", to, from) == null) {
        throw new Failure(409, "The pull request can not be fast-forwarded");
      }
      result = from;
    } else {
      final String out = git(repo.path, "merge-tree", "--write-tree", to, from);
      if (out == null) {
        throw new Failure(409, "The pull request has conflicts and cannot be merged");
      }
      final String tree = out.split("\n")[0];
      result = strategy.equals("squash") ? git(repo.path, "commit-tree", tree, "-p", to, "-m", message)
        : git(repo.path, "commit-tree", tree, "-p", to, "-p", from, "-m", message);
    }
    if (result == null || git(repo.path, "update-ref", "refs/heads/" + pr.to, result, to) == null) {
      throw new Failure(409, "The target branch was modified");
    }
    pr.fromCommit = from;
    pr.toCommit = result;
    pr.state = "MERGED";
    pr.version++;
  }

  private static void open(PullRequest pr) {
    if (!pr.state.equals("OPEN")) {
      throw new Failure(409, "The pull request is not open");
    }
  }

  private static void checkVersion(long version, Map<String, String> query) {
    final String given = query.get("version");
    if (given != null && !given.equals("null") && Long.parseLong(given) != version) {
      throw new Failure(409, "You are attempting to modify an out-of-date version");
    }
  }

  private static Repo repo(String key) {
    final Repo repo = repos.get(key);
    if (repo == null) {
      throw new Failure(404, "Repository " + key + " does not exist.");
    }
    return repo;
  }

  private static PullRequest find(Repo repo, long id) {
    for (PullRequest pr : repo.pullRequests) {
      if (pr.id == id) {
        return pr;
      }
    }
    throw new Failure(404, "Pull request " + id + " does not exist in " + repo.key + ".");
  }

  private static Comment comment(PullRequest pr, long id) {
    for (Comment comment : pr.comments) {
      if (comment.id == id) {
        return comment;
      }
    }
    throw new Failure(404, "Comment " + id + " does not exist.");
  }

  // while open, the bare repository's refs/pull-requests/N/from follows the source branch
  private static String fromCommit(Repo repo, PullRequest pr) {
    if (pr.fromCommit != null) {
      return pr.fromCommit;
    }
    final String commit = git(repo.path, "rev-parse", "refs/heads/" + pr.from);
    if (commit != null) {
      git(repo.path, "update-ref", "refs/pull-requests/" + pr.id + "/from", commit);
    }
    return commit;
  }

  private static String toCommit(Repo repo, PullRequest pr) {
    return pr.toCommit != null ? pr.toCommit : git(repo.path, "rev-parse", "refs/heads/" + pr.to);
  }

  // refs/heads/x or x
  private static String refName(Map<?, ?> ref) {
    final String id = (String) ref.get("id");
    return id.startsWith("refs/heads/") ? id.substring("refs/heads/".length()) : id;
  }

  // ---- JSON answers ----

  private static Map<String, Object> page(List<Object> values) {
    // The start and limit query parameters are ignored, so every result arrives on one page marked
    // as the last. Bitbucket pages results, with a default limit of 25, and gives nextPageStart
    // while more remain.
    final Map<String, Object> page = new LinkedHashMap<>();
    page.put("size", values.size());
    page.put("limit", 1000);
    page.put("isLastPage", true);
    page.put("start", 0);
    page.put("values", values);
    return page;
  }

  private static Map<String, Object> error(String message) {
    return Map.of("errors", List.of(Map.of("message", message)));
  }

  private static Map<String, Object> userJson(String name) {
    return Map.of("name", name, "slug", name, "displayName", name);
  }

  private static Map<String, Object> repository(Repo repo) {
    final String[] parts = repo.key.split("/");
    return Map.of("slug", parts[1], "name", parts[1], "project", Map.of("key", parts[0]));
  }

  /**
   * The answer omits fields that Bitbucket's pull request JSON includes, such as createdDate,
   * updatedDate and participants. Approvals from users who are not reviewers appear only in the
   * /state output.
   */
  private static Map<String, Object> pullRequest(Repo repo, PullRequest pr) {
    final Map<String, Object> m = new LinkedHashMap<>();
    m.put("id", pr.id);
    m.put("version", pr.version);
    m.put("title", pr.title);
    m.put("description", pr.description);
    m.put("state", pr.state);
    m.put("open", pr.state.equals("OPEN"));
    m.put("author", Map.of("user", userJson(pr.author), "role", "AUTHOR", "approved", false));
    m.put("fromRef", Map.of("id", "refs/heads/" + pr.from, "displayId", pr.from, "latestCommit", String.valueOf(fromCommit(repo, pr)), "repository", repository(repo)));
    m.put("toRef", Map.of("id", "refs/heads/" + pr.to, "displayId", pr.to, "latestCommit", String.valueOf(toCommit(repo, pr)), "repository", repository(repo)));
    final List<Object> reviewers = new ArrayList<>();
    for (String reviewer : pr.reviewers) {
      reviewers.add(Map.of("user", userJson(reviewer), "role", "REVIEWER", "approved", pr.approvedBy.contains(reviewer),
        "status", pr.approvedBy.contains(reviewer) ? "APPROVED" : "UNAPPROVED"));
    }
    m.put("reviewers", reviewers);
    m.put("links", Map.of("self", List.of(Map.of("href", "/projects/" + repo.key.replace("/", "/repos/") + "/pull-requests/" + pr.id))));
    return m;
  }

  private static Map<String, Object> commentJson(Comment comment) {
    final Map<String, Object> m = new LinkedHashMap<>();
    m.put("id", comment.id);
    m.put("version", comment.version);
    m.put("text", comment.text);
    m.put("author", userJson(comment.author));
    if (comment.parent != null) {
      m.put("parent", Map.of("id", comment.parent));
    }
    if (comment.anchor != null) {
      m.put("anchor", comment.anchor);
    }
    return m;
  }

  private static Map<String, Object> state() {
    final Map<String, Object> result = new LinkedHashMap<>();
    for (Repo repo : repos.values()) {
      final List<Object> prs = new ArrayList<>();
      for (PullRequest pr : repo.pullRequests) {
        final Map<String, Object> m = pullRequest(repo, pr);
        m.put("approvedBy", new ArrayList<>(pr.approvedBy));
        final List<Object> comments = new ArrayList<>();
        for (Comment comment : pr.comments) {
          comments.add(commentJson(comment));
        }
        m.put("comments", comments);
        prs.add(m);
      }
      result.put(repo.key, prs);
    }
    return result;
  }

  // ---- plumbing ----

  // runs git on the bare repository; its trimmed output, null when it fails
  private static String git(String gitDir, String... args) {
    try {
      final List<String> command = new ArrayList<>(List.of("git", "--git-dir=" + gitDir, "-c", "user.name=Bitbucket", "-c", "user.email=noreply@127.0.0.1"));
      command.addAll(Arrays.asList(args));
      final Process process = new ProcessBuilder(command).start();
      process.getOutputStream().close();
      final String out = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8).trim();
      readAll(process.getErrorStream());
      return process.waitFor() == 0 ? out : null;
    } catch (IOException e) {
      return null;
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return null;
    }
  }

  private static byte[] readAll(InputStream in) throws IOException {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    in.transferTo(out);
    return out.toByteArray();
  }

  private static Object readJson(HttpExchange exchange) throws IOException {
    final String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
    if (text.isEmpty()) {
      return new LinkedHashMap<>();
    }
    final int[] pos = {0};
    return readValue(text, pos);
  }

  private static Object readValue(String text, int[] pos) {
    skip(text, pos);
    final char c = text.charAt(pos[0]);
    if (c == '{') {
      pos[0]++;
      final Map<String, Object> map = new LinkedHashMap<>();
      while (true) {
        skip(text, pos);
        if (text.charAt(pos[0]) == '}') {
          pos[0]++;
          return map;
        }
        final String key = (String) readValue(text, pos);
        skip(text, pos);
        pos[0]++; // ':'
        map.put(key, readValue(text, pos));
        skip(text, pos);
        if (text.charAt(pos[0]) == ',') {
          pos[0]++;
        }
      }
    }
    if (c == '[') {
      pos[0]++;
      final List<Object> list = new ArrayList<>();
      while (true) {
        skip(text, pos);
        if (text.charAt(pos[0]) == ']') {
          pos[0]++;
          return list;
        }
        list.add(readValue(text, pos));
        skip(text, pos);
        if (text.charAt(pos[0]) == ',') {
          pos[0]++;
        }
      }
    }
    if (c == '"') {
      pos[0]++;
      final StringBuilder sb = new StringBuilder();
      while (text.charAt(pos[0]) != '"') {
        char ch = text.charAt(pos[0]++);
        if (ch == '\\') {
          ch = text.charAt(pos[0]++);
          switch (ch) {
            case 'n': sb.append('\n'); break;
            case 'r': sb.append('\r'); break;
            case 't': sb.append('\t'); break;
            case 'b': sb.append('\b'); break;
            case 'f': sb.append('\f'); break;
            case 'u': sb.append((char) Integer.parseInt(text.substring(pos[0], pos[0] + 4), 16)); pos[0] += 4; break;
            default: sb.append(ch);
          }
        } else {
          sb.append(ch);
        }
      }
      pos[0]++;
      return sb.toString();
    }
    final int start = pos[0];
    while (pos[0] < text.length() && "{}[],: \t\r\n".indexOf(text.charAt(pos[0])) < 0) {
      pos[0]++;
    }
    final String word = text.substring(start, pos[0]);
    switch (word) {
      case "true": return Boolean.TRUE;
      case "false": return Boolean.FALSE;
      case "null": return null;
      default: return word.contains(".") ? (Object) Double.parseDouble(word) : (Object) Long.parseLong(word);
    }
  }

  private static void skip(String text, int[] pos) {
    while (Character.isWhitespace(text.charAt(pos[0]))) {
      pos[0]++;
    }
  }

  private static String write(Object value) {
    final StringBuilder sb = new StringBuilder();
    write(value, sb);
    return sb.toString();
  }

  private static void write(Object value, StringBuilder sb) {
    if (value == null) {
      sb.append("null");
    } else if (value instanceof String) {
      sb.append('"');
      for (char c : ((String) value).toCharArray()) {
        if (c == '"' || c == '\\') {
          sb.append('\\').append(c);
        } else if (c < 0x20) {
          sb.append(String.format("\\u%04x", (int) c));
        } else {
          sb.append(c);
        }
      }
      sb.append('"');
    } else if (value instanceof Map) {
      sb.append('{');
      boolean first = true;
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        if (!first) {
          sb.append(',');
        }
        first = false;
        write(String.valueOf(entry.getKey()), sb);
        sb.append(':');
        write(entry.getValue(), sb);
      }
      sb.append('}');
    } else if (value instanceof Collection) {
      sb.append('[');
      boolean first = true;
      for (Object element : (Collection<?>) value) {
        if (!first) {
          sb.append(',');
        }
        first = false;
        write(element, sb);
      }
      sb.append(']');
    } else {
      sb.append(value);
    }
  }

  private static Map<String, String> parse(String rawQuery) {
    final Map<String, String> values = new HashMap<>();
    if (rawQuery != null) {
      for (String pair : rawQuery.split("&")) {
        final int equals = pair.indexOf('=');
        if (equals > 0) {
          values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
      }
    }
    return values;
  }

  private static void send(HttpExchange exchange, int status, Object body) throws IOException {
    final byte[] bytes = write(body).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
