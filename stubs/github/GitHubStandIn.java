// Local stand-in for the GitHub GraphQL API: on 127.0.0.1 it keeps users, repositories (each backed by a local bare
// repository), pull requests, reviews, comments and commit statuses in memory and answers POST /graphql with the
// fields the query selects. A merge really updates the base branch of the bare repository. Users authenticate with
// "Authorization: bearer TOKEN". POST /add-... seeds state as other users would; GET /state prints it.
package github;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class GitHubStandIn {
  private static final Map<String, User> usersByToken = new HashMap<>();
  private static final Map<String, User> users = new LinkedHashMap<>();
  private static final Map<String, Repo> repos = new LinkedHashMap<>();
  private static final Map<String, Object> nodes = new HashMap<>();
  private static final List<PullRequest> pullRequests = new ArrayList<>();
  private static int port;
  private static int nextId = 1;
  // the user of the current request
  private static User viewer;

  private GitHubStandIn() {
  }

  /** Arguments: the port (0 picks a free one), LOGIN:TOKEN[,LOGIN:TOKEN...], then OWNER/NAME=/path/to/bare.git for each repository. */
  public static void main(String[] args) throws IOException {
    for (String pair : args[1].split(",")) {
      final String[] parts = pair.split(":", 2);
      usersByToken.put(parts[1], user(parts[0]));
    }
    for (int i = 2; i < args.length; i++) {
      final String[] parts = args[i].split("=", 2);
      addRepo(parts[0], parts[1]);
    }
    final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    server.createContext("/", GitHubStandIn::answer);
    server.start();
    port = server.getAddress().getPort();
    System.out.println("GitHub stand-in on http://127.0.0.1:" + port + "/graphql");
  }

  private static synchronized void answer(HttpExchange exchange) throws IOException {
    final String path = exchange.getRequestURI().getRawPath();
    final Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
    try {
      if (path.equals("/graphql") && "POST".equals(exchange.getRequestMethod())) {
        final String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        viewer = usersByToken.get(authorization.replaceFirst("(?i)^bearer\\s+", ""));
        if (viewer == null) {
          send(exchange, 401, "{\"message\": \"Bad credentials\"}");
          return;
        }
        final Object request = new Json(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).value();
        // The variables member of the request body is never read, so every value must be written
        // inline in the query text; GitHub substitutes the variables object into the query.
        final String text = (String) ((Map<?, ?>) request).get("query");
        final Map<String, Object> answer = new LinkedHashMap<>();
        try {
          // Any error here nulls the whole data object, including root fields that resolved before
          // it. GitHub instead rejects an invalid query before running it, and otherwise nulls
          // only the failing field where the schema allows.
          answer.put("data", execute(text));
        } catch (GraphQlError e) {
          answer.put("data", null);
          answer.put("errors", List.of(Map.of("message", e.getMessage())));
        }
        send(exchange, 200, Json.write(answer));
      } else if (path.equals("/state") && "GET".equals(exchange.getRequestMethod())) {
        send(exchange, 200, Json.write(state()));
      } else if (path.startsWith("/add-") && "POST".equals(exchange.getRequestMethod())) {
        send(exchange, 200, Json.write(add(path.substring(5), query)));
      } else {
        send(exchange, 404, "{\"message\": \"Not Found\"}");
      }
    } catch (RuntimeException e) {
      send(exchange, 400, Json.write(Map.of("message", String.valueOf(e.getMessage()))));
    }
  }

  // ---- seeding (as other users or the server would) ----

  private static Object add(String what, Map<String, String> q) {
    switch (what) {
      case "user": {
        final User user = user(q.get("login"));
        if (q.get("token") != null) {
          usersByToken.put(q.get("token"), user);
        }
        return user.id;
      }
      case "repo":
        return addRepo(q.get("repo"), q.get("path")).id;
      case "collaborator":
        repo(q.get("repo")).collaborators.add(user(q.get("login")));
        return "ok";
      case "status": {
        final Status status = new Status(q.get("context"), q.get("state").toUpperCase(), q.get("targetUrl"), q.get("description"));
        repo(q.get("repo")).statuses.computeIfAbsent(q.get("commit"), k -> new ArrayList<>()).add(status);
        return "ok";
      }
      case "pull-request": {
        final PullRequest pr = createPullRequest(repo(q.get("repo")), user(q.get("author")), q.get("base"), q.get("head"), q.get("title"),
          q.getOrDefault("body", ""), false);
        if (q.get("reviewer") != null) {
          pr.reviewRequests.add(user(q.get("reviewer")));
        }
        return pr.id;
      }
      case "review": {
        final PullRequest pr = (PullRequest) node(q.get("pr"));
        final Review review = new Review(pr, user(q.get("author")), q.get("state").toUpperCase());
        pr.reviews.add(review);
        pr.touch();
        return review.id;
      }
      case "comment": {
        final PullRequest pr = (PullRequest) node(q.get("pr"));
        final User author = user(q.get("author"));
        if (q.get("path") != null) {
          final Review review = new Review(pr, author, "COMMENTED");
          pr.reviews.add(review);
          final ReviewComment comment = new ReviewComment(review, author, q.get("body"), q.get("path"), Integer.parseInt(q.get("position")));
          review.comments.add(comment);
          pr.touch();
          return comment.id;
        }
        final IssueComment comment = new IssueComment(pr, author, q.get("body"));
        pr.comments.add(comment);
        pr.touch();
        return comment.id;
      }
      default:
        throw new IllegalArgumentException("unknown: " + what);
    }
  }

  private static Map<String, Object> state() {
    final Map<String, Object> result = new LinkedHashMap<>();
    final List<Object> prs = new ArrayList<>();
    for (PullRequest pr : pullRequests) {
      final Map<String, Object> m = new LinkedHashMap<>();
      m.put("id", pr.id);
      m.put("repository", pr.repo.key());
      m.put("number", pr.number);
      m.put("title", pr.title);
      m.put("body", pr.body);
      m.put("state", pr.state);
      m.put("mergeMethod", pr.mergeMethod);
      m.put("author", pr.author.login);
      m.put("base", pr.base);
      m.put("head", pr.head);
      m.put("reviewRequests", pr.reviewRequests.stream().map(u -> u.login).toList());
      final List<Object> reviews = new ArrayList<>();
      for (Review r : pr.reviews) {
        reviews.add(Map.of("id", r.id, "author", r.author.login, "state", r.state,
          "comments", r.comments.stream().map(c -> Map.of("id", c.id, "author", c.author.login, "body", c.body, "path", c.path, "position", c.position)).toList()));
      }
      m.put("reviews", reviews);
      m.put("comments", pr.comments.stream().map(c -> Map.of("id", c.id, "author", c.author.login, "body", c.body)).toList());
      prs.add(m);
    }
    result.put("pullRequests", prs);
    final Map<String, Object> statuses = new LinkedHashMap<>();
    for (Repo repo : repos.values()) {
      statuses.put(repo.key(), repo.statuses.keySet());
    }
    result.put("statuses", statuses);
    return result;
  }

  // ---- the model ----

  private interface Node {
    String typename();

    // also interfaces (Actor, Node)
    default boolean is(String type) {
      return typename().equals(type) || type.equals("Node");
    }

    Object get(String field, Map<String, Object> args);
  }

  private static String newId(String prefix, Object node) {
    final String id = prefix + "_" + (nextId++);
    nodes.put(id, node);
    return id;
  }

  private static Object node(String id) {
    final Object node = nodes.get(id);
    if (node == null) {
      throw new GraphQlError("Could not resolve to a node with the global id of '" + id + "'");
    }
    return node;
  }

  private static String now() {
    return Instant.now().toString();
  }

  private static User user(String login) {
    return users.computeIfAbsent(login, User::new);
  }

  private static Repo addRepo(String key, String path) {
    final String[] parts = key.split("/");
    final Repo repo = new Repo(user(parts[0]), parts[1], path);
    repos.put(key, repo);
    return repo;
  }

  private static Repo repo(String key) {
    final Repo repo = repos.get(key);
    if (repo == null) {
      throw new GraphQlError("Could not resolve to a Repository with the name '" + key + "'.");
    }
    return repo;
  }

  private static final class User implements Node {
    final String login;
    final String id;

    User(String login) {
      this.login = login;
      this.id = newId("U", this);
    }

    public String typename() {
      return "User";
    }

    @Override
    public boolean is(String type) {
      return Node.super.is(type) || type.equals("Actor");
    }

    public Object get(String field, Map<String, Object> args) {
      switch (field) {
        case "id": return id;
        case "login": return login;
        // Here name is always the login; on GitHub it is the profile name, which can be null.
        case "name": return login;
        case "url": return "http://127.0.0.1:" + port + "/" + login;
        case "topRepositories":
        case "repositories": {
          final List<Object> own = new ArrayList<>();
          for (Repo repo : repos.values()) {
            if (repo.owner == this || repo.collaborators.contains(this)) {
              own.add(repo);
            }
          }
          return connection(own, args);
        }
        // This list is always empty, and the root organization field gives null, whereas GitHub
        // lists the user's organizations.
        case "organizations": return connection(new ArrayList<>(), args);
        default: throw unknown(field);
      }
    }
  }

  private static final class Repo implements Node {
    final User owner;
    final String name;
    final String path;
    final String id;
    final Set<User> collaborators = new LinkedHashSet<>();
    // commit statuses by commit id
    final Map<String, List<Status>> statuses = new LinkedHashMap<>();

    Repo(User owner, String name, String path) {
      this.owner = owner;
      this.name = name;
      this.path = path;
      this.id = newId("R", this);
    }

    String key() {
      return owner.login + "/" + name;
    }

    public String typename() {
      return "Repository";
    }

    public Object get(String field, Map<String, Object> args) {
      switch (field) {
        case "id": return id;
        case "name": return name;
        case "url": return "http://127.0.0.1:" + port + "/" + key();
        case "sshUrl": return "git@127.0.0.1:" + key() + ".git";
        case "owner": return owner;
        // Always null here, and headRepository and baseRepository give the same repository, so
        // forks never occur; on GitHub parent is the repository this one was forked from.
        case "parent": return null;
        case "defaultBranchRef": {
          final String head = git(path, "symbolic-ref", "--short", "HEAD");
          return head != null ? Map.of("name", head) : null;
        }
        case "collaborators": {
          final List<Object> all = new ArrayList<>();
          all.add(owner);
          all.addAll(collaborators);
          return connection(all, args);
        }
        case "ref": {
          final String ref = (String) args.get("qualifiedName");
          final String oid = git(path, "rev-parse", "--verify", "-q", ref + "^{commit}");
          // name echoes qualifiedName as given, for example refs/heads/main, while GitHub's
          // Ref.name is the short name without the refs/heads/ prefix.
          return oid != null ? Map.of("name", ref, "target", new Commit(this, oid)) : null;
        }
        default: throw unknown(field);
      }
    }
  }

  private static final class Commit implements Node {
    final Repo repo;
    final String oid;

    Commit(Repo repo, String oid) {
      this.repo = repo;
      this.oid = oid;
    }

    public String typename() {
      return "Commit";
    }

    public Object get(String field, Map<String, Object> args) {
      switch (field) {
        case "oid": return oid;
        case "status": {
          final List<Status> list = repo.statuses.get(oid);
          // This status object carries only contexts; GitHub's Status also has a combined state
          // field, which reads as null here.
          return list != null ? Map.of("contexts", new ArrayList<Object>(list)) : null;
        }
        default: throw unknown(field);
      }
    }
  }

  private static final class Status implements Node {
    final String context;
    final String state;
    final String targetUrl;
    final String description;
    final String createdAt = now();

    Status(String context, String state, String targetUrl, String description) {
      this.context = context;
      this.state = state;
      this.targetUrl = targetUrl;
      this.description = description;
    }

    public String typename() {
      return "StatusContext";
    }

    public Object get(String field, Map<String, Object> args) {
      switch (field) {
        case "context": return context;
        case "state": return state;
        case "targetUrl": return targetUrl;
        case "description": return description;
        case "createdAt": return createdAt;
        default: throw unknown(field);
      }
    }
  }

  private static final class PullRequest implements Node {
    final Repo repo;
    final int number;
    final User author;
    final String base;
    final String head;
    final String id;
    String title;
    String body;
    boolean draft;
    String state = "OPEN";
    String mergeMethod;
    String updatedAt = now();
    final Set<User> assignees = new LinkedHashSet<>();
    final Set<User> reviewRequests = new LinkedHashSet<>();
    final List<Review> reviews = new ArrayList<>();
    final List<IssueComment> comments = new ArrayList<>();
    // the oids once the pull request is closed or merged
    String headOid;
    String baseOid;

    PullRequest(Repo repo, int number, User author, String base, String head, String title, String body, boolean draft) {
      this.repo = repo;
      this.number = number;
      this.author = author;
      this.base = base;
      this.head = head;
      this.title = title;
      this.body = body;
      this.draft = draft;
      this.id = newId("PR", this);
    }

    void touch() {
      updatedAt = now();
    }

    // while open, the bare repository's refs/pull/N/head follows the head branch (as GitHub's does)
    String headOid() {
      if (headOid != null) {
        return headOid;
      }
      final String oid = git(repo.path, "rev-parse", "--verify", "-q", "refs/heads/" + head);
      if (oid != null) {
        // Only refs/pull/N/head is kept here; GitHub also maintains a refs/pull/N/merge ref, which
        // never exists in these bare repositories.
        git(repo.path, "update-ref", "refs/pull/" + number + "/head", oid);
      }
      return oid;
    }

    String baseOid() {
      return baseOid != null ? baseOid : git(repo.path, "rev-parse", "--verify", "-q", "refs/heads/" + base);
    }

    boolean involves(User user) {
      return author == user || assignees.contains(user) || reviewRequests.contains(user)
        || reviews.stream().anyMatch(r -> r.author == user) || comments.stream().anyMatch(c -> c.author == user);
    }

    public String typename() {
      return "PullRequest";
    }

    public Object get(String field, Map<String, Object> args) {
      switch (field) {
        case "id": return id;
        case "number": return number;
        case "title": return title;
        case "body": return body;
        case "updatedAt": return updatedAt;
        case "isDraft": return draft;
        case "url": return "http://127.0.0.1:" + port + "/" + repo.key() + "/pull/" + number;
        case "state": return state;
        case "viewerDidAuthor": return author == viewer;
        case "author": return author;
        case "baseRefName": return base;
        case "baseRefOid": return baseOid();
        case "headRefName": return head;
        case "headRefOid": return headOid();
        case "baseRepository":
        case "headRepository":
        case "repository": return repo;
        case "assignees": return connection(new ArrayList<>(assignees), args);
        case "reviewRequests": {
          final List<Object> requests = new ArrayList<>();
          for (User user : reviewRequests) {
            requests.add(Map.of("requestedReviewer", user));
          }
          return connection(requests, args);
        }
        case "reviews": {
          final List<Object> visible = new ArrayList<>();
          for (Review review : reviews) {
            if (!review.state.equals("PENDING") || review.author == viewer) {
              visible.add(review);
            }
          }
          return connection(visible, args);
        }
        case "comments": return connection(new ArrayList<>(comments), args);
        default: throw unknown(field);
      }
    }
  }

  private static final class Review implements Node {
    final PullRequest pr;
    final User author;
    final String id;
    String state;
    final List<ReviewComment> comments = new ArrayList<>();

    Review(PullRequest pr, User author, String state) {
      this.pr = pr;
      this.author = author;
      this.state = state;
      this.id = newId("PRR", this);
    }

    public String typename() {
      return "PullRequestReview";
    }

    public Object get(String field, Map<String, Object> args) {
      switch (field) {
        case "id": return id;
        case "state": return state;
        case "viewerDidAuthor": return author == viewer;
        case "author": return author;
        case "pullRequest": return pr;
        case "comments": return connection(new ArrayList<>(comments), args);
        default: throw unknown(field);
      }
    }
  }

  private abstract static class Comment implements Node {
    final User author;
    final String id;
    final int databaseId;
    String body;
    String updatedAt = now();

    Comment(String prefix, User author, String body) {
      this.author = author;
      this.body = body;
      this.id = newId(prefix, this);
      this.databaseId = nextId++;
    }

    public Object get(String field, Map<String, Object> args) {
      switch (field) {
        case "id": return id;
        case "databaseId": return databaseId;
        case "body": return body;
        case "updatedAt": return updatedAt;
        case "author": return author;
        default: throw unknown(field);
      }
    }
  }

  private static final class IssueComment extends Comment {
    final PullRequest pr;

    IssueComment(PullRequest pr, User author, String body) {
      super("IC", author, body);
      this.pr = pr;
    }

    public String typename() {
      return "IssueComment";
    }
  }

  private static final class ReviewComment extends Comment {
    final Review review;
    final String path;
    final int position;

    ReviewComment(Review review, User author, String body, String path, int position) {
      super("PRRC", author, body);
      this.review = review;
      this.path = path;
      this.position = position;
    }

    public String typename() {
      return "PullRequestReviewComment";
    }

    @Override
    public Object get(String field, Map<String, Object> args) {
      switch (field) {
        case "path": return path;
        case "position": return position;
        case "state": return review.state.equals("PENDING") ? "PENDING" : "SUBMITTED";
        case "pullRequestReview": return review;
        default: return super.get(field, args);
      }
    }
  }

  private static GraphQlError unknown(String field) {
    return new GraphQlError("Field '" + field + "' doesn't exist");
  }

  // nodes and pageInfo of the list, after the cursor (an index) and at most first
  private static Map<String, Object> connection(List<Object> all, Map<String, Object> args) {
    // Cursors are plain decimal list indexes, not GitHub's opaque strings, and last and before are
    // ignored. A missing first defaults to 100 here, where GitHub rejects a connection request
    // that gives neither first nor last.
    final int from = args.get("after") != null ? Integer.parseInt((String) args.get("after")) : 0;
    final int first = args.get("first") != null ? ((Number) args.get("first")).intValue() : 100;
    final int to = Math.min(all.size(), from + first);
    final Map<String, Object> result = new LinkedHashMap<>();
    result.put("nodes", new ArrayList<>(all.subList(Math.min(from, to), to)));
    final Map<String, Object> pageInfo = new LinkedHashMap<>();
    pageInfo.put("hasNextPage", to < all.size());
    pageInfo.put("endCursor", String.valueOf(to));
    result.put("pageInfo", pageInfo);
    result.put("totalCount", all.size());
    return result;
  }

  // ---- root fields and mutations ----

  private static Object root(String operation, String field, Map<String, Object> args) {
    if (operation.equals("query")) {
      switch (field) {
        case "viewer": return viewer;
        case "repository": return repo(args.get("owner") + "/" + args.get("name"));
        case "node": return node((String) args.get("id"));
        case "nodes": {
          final List<Object> list = new ArrayList<>();
          for (Object id : (List<?>) args.get("ids")) {
            // An unknown id gives a null entry and no error; GitHub also returns null there but
            // adds an error for it.
            list.add(nodes.get(String.valueOf(id)));
          }
          return list;
        }
        // Search arguments other than query, such as the type GitHub requires, are ignored. The
        // result carries totalCount, while GitHub's search connection has issueCount and no
        // totalCount, so a selected issueCount reads as null here.
        case "search": return connection(search((String) args.get("query")), args);
        case "organization": return null;
        default: throw unknown(field);
      }
    }
    final Map<?, ?> input = (Map<?, ?>) args.get("input");
    final Map<String, Object> payload = new LinkedHashMap<>();
    payload.put("clientMutationId", null);
    switch (field) {
      case "createPullRequest": {
        final Repo repo = (Repo) node((String) input.get("repositoryId"));
        String head = (String) input.get("headRefName");
        // For OWNER:BRANCH the owner part is dropped and the branch is looked up in this same
        // repository.
        if (head.contains(":")) {
          head = head.substring(head.indexOf(':') + 1);
        }
        for (PullRequest pr : pullRequests) {
          if (pr.repo == repo && pr.head.equals(head) && pr.base.equals(input.get("baseRefName")) && pr.state.equals("OPEN")) {
            throw new GraphQlError("A pull request already exists for " + repo.owner.login + ":" + head + ".");
          }
        }
        payload.put("pullRequest", createPullRequest(repo, viewer, (String) input.get("baseRefName"), head, (String) input.get("title"),
          input.get("body") != null ? (String) input.get("body") : "", Boolean.TRUE.equals(input.get("draft"))));
        return payload;
      }
      case "requestReviews": {
        final PullRequest pr = (PullRequest) node((String) input.get("pullRequestId"));
        final Object ids = input.get("userIds");
        for (Object id : ids instanceof List ? (List<?>) ids : List.of(ids)) {
          pr.reviewRequests.add((User) node(String.valueOf(id)));
        }
        pr.touch();
        payload.put("pullRequest", pr);
        return payload;
      }
      case "addPullRequestReview": {
        final PullRequest pr = (PullRequest) node((String) input.get("pullRequestId"));
        final String event = String.valueOf(input.get("event"));
        final Review review = new Review(pr, viewer, event.equals("APPROVE") ? "APPROVED" : event.equals("REQUEST_CHANGES") ? "CHANGES_REQUESTED"
          : event.equals("COMMENT") ? "COMMENTED" : "PENDING");
        pr.reviews.add(review);
        pr.reviewRequests.remove(viewer);
        pr.touch();
        payload.put("pullRequestReview", review);
        return payload;
      }
      case "submitPullRequestReview": {
        final Review review = (Review) node((String) input.get("pullRequestReviewId"));
        final String event = String.valueOf(input.get("event"));
        review.state = event.equals("APPROVE") ? "APPROVED" : event.equals("REQUEST_CHANGES") ? "CHANGES_REQUESTED" : "COMMENTED";
        review.pr.touch();
        payload.put("pullRequestReview", review);
        return payload;
      }
      case "mergePullRequest": {
        final PullRequest pr = (PullRequest) node((String) input.get("pullRequestId"));
        // No check is made on draft state, reviews, statuses, expectedHeadOid or the viewer's
        // access before merging; GitHub refuses to merge a draft and requires write access.
        merge(pr, String.valueOf(input.get("mergeMethod")), (String) input.get("commitHeadline"), (String) input.get("commitBody"));
        payload.put("pullRequest", pr);
        return payload;
      }
      case "closePullRequest": {
        final PullRequest pr = (PullRequest) node((String) input.get("pullRequestId"));
        // Closing is allowed in any state, so even a merged pull request is set to CLOSED; GitHub
        // does not let a merged pull request be closed.
        pr.headOid = pr.headOid();
        pr.baseOid = pr.baseOid();
        pr.state = "CLOSED";
        pr.touch();
        payload.put("pullRequest", pr);
        return payload;
      }
      case "addComment": {
        final PullRequest pr = (PullRequest) node((String) input.get("subjectId"));
        final IssueComment comment = new IssueComment(pr, viewer, (String) input.get("body"));
        pr.comments.add(comment);
        pr.touch();
        payload.put("commentEdge", Map.of("node", comment));
        return payload;
      }
      case "addPullRequestReviewComment": {
        final PullRequest pr = (PullRequest) node((String) input.get("pullRequestId"));
        // the comment goes into the viewer's pending review, which is made on the first comment
        Review review = null;
        for (Review r : pr.reviews) {
          if (r.author == viewer && r.state.equals("PENDING")) {
            review = r;
          }
        }
        if (review == null) {
          review = new Review(pr, viewer, "PENDING");
          pr.reviews.add(review);
        }
        final ReviewComment comment = new ReviewComment(review, viewer, (String) input.get("body"), (String) input.get("path"),
          ((Number) input.get("position")).intValue());
        review.comments.add(comment);
        pr.touch();
        payload.put("comment", comment);
        return payload;
      }
      case "updateIssueComment":
      case "updatePullRequestReviewComment": {
        final Comment comment = (Comment) node((String) (field.equals("updateIssueComment") ? input.get("id") : input.get("pullRequestReviewCommentId")));
        // Only the author may edit or delete a comment here; on GitHub, users with write access to
        // the repository can also edit or delete other people's comments.
        if (comment.author != viewer) {
          throw new GraphQlError("Resource not accessible by integration");
        }
        comment.body = (String) input.get("body");
        comment.updatedAt = now();
        payload.put(field.equals("updateIssueComment") ? "issueComment" : "pullRequestReviewComment", comment);
        return payload;
      }
      case "deleteIssueComment":
      case "deletePullRequestReviewComment": {
        final Comment comment = (Comment) node((String) input.get("id"));
        if (comment.author != viewer) {
          throw new GraphQlError("Resource not accessible by integration");
        }
        if (comment instanceof IssueComment) {
          ((IssueComment) comment).pr.comments.remove(comment);
          ((IssueComment) comment).pr.touch();
        } else {
          ((ReviewComment) comment).review.comments.remove(comment);
          ((ReviewComment) comment).review.pr.touch();
        }
        nodes.remove(comment.id);
        return payload;
      }
      default:
        throw unknown(field);
    }
  }

  private static PullRequest createPullRequest(Repo repo, User author, String base, String head, String title, String body, boolean draft) {
    if (git(repo.path, "rev-parse", "--verify", "-q", "refs/heads/" + head) == null) {
      throw new GraphQlError("Head sha can't be blank, Head ref must be a branch");
    }
    if (git(repo.path, "rev-parse", "--verify", "-q", "refs/heads/" + base) == null) {
      throw new GraphQlError("Base ref must be a branch");
    }
    int number = 1;
    for (PullRequest pr : pullRequests) {
      if (pr.repo == repo) {
        number = Math.max(number, pr.number + 1);
      }
    }
    final PullRequest pr = new PullRequest(repo, number, author, base, head, title, body, draft);
    pullRequests.add(pr);
    pr.headOid();
    return pr;
  }

  // MERGE: a merge commit, SQUASH: one commit with the head's tree, REBASE: the head's commits replayed on the base
  private static void merge(PullRequest pr, String method, String headline, String body) {
    if (!pr.state.equals("OPEN")) {
      throw new GraphQlError("Pull Request is not mergeable");
    }
    final String baseOid = pr.baseOid();
    final String headOid = pr.headOid();
    // The same default headline serves all three methods and names only the bare head branch.
    // GitHub's default merge headline includes the owner, and its default squash message is built
    // from the pull request title and number.
    final String message = (headline != null ? headline : "Merge pull request #" + pr.number + " from " + pr.head) + (body != null ? "\n\n" + body : "");
    String result;
    switch (method) {
      case "MERGE":
        // commit-tree takes author and committer from the fixed user.name and user.email that
        // git() passes, so every commit written here has that one identity. GitHub keeps the
        // authors of rebased commits and names real users on merge and squash commits.
        result = git(pr.repo.path, "commit-tree", tree(pr, baseOid, headOid), "-p", baseOid, "-p", headOid, "-m", message);
        break;
      case "SQUASH":
        result = git(pr.repo.path, "commit-tree", tree(pr, baseOid, headOid), "-p", baseOid, "-m", message);
        break;
      case "REBASE": {
        result = baseOid;
        final String list = git(pr.repo.path, "rev-list", "--reverse", baseOid + ".." + headOid);
        // each commit's tree on the new base: the base merged with the commit (their merge base is the fork point)
        for (String commit : list == null || list.isEmpty() ? new String[0] : list.split("\n")) {
          final String tree = tree(pr, baseOid, commit);
          final String commitMessage = git(pr.repo.path, "log", "-1", "--format=%B", commit);
          result = git(pr.repo.path, "commit-tree", tree, "-p", result, "-m", commitMessage);
        }
        break;
      }
      default:
        throw new GraphQlError("Unknown merge method " + method);
    }
    if (result == null || git(pr.repo.path, "update-ref", "refs/heads/" + pr.base, result, baseOid) == null) {
      throw new GraphQlError("Base branch was modified. Review and try the merge again.");
    }
    pr.headOid = headOid;
    pr.baseOid = result;
    pr.state = "MERGED";
    pr.mergeMethod = method;
    pr.touch();
  }

  private static String tree(PullRequest pr, String ours, String theirs) {
    final String out = git(pr.repo.path, "merge-tree", "--write-tree", ours, theirs);
    if (out == null) {
      throw new GraphQlError("Pull Request is not mergeable");
    }
    return out.split("\n")[0];
  }

  // is:pr is:open repo:o/n involves:login author:login base:b head:h
  private static List<Object> search(String query) {
    final List<Object> result = new ArrayList<>();
    final Map<String, String> terms = new HashMap<>();
    for (String term : query.trim().split("\\s+")) {
      final int colon = term.indexOf(':');
      if (colon > 0) {
        // A repeated qualifier is joined with a space, so two repo: terms equal no key and match
        // nothing, where GitHub matches either repository. Free text and other qualifiers, such as
        // is:merged, label: or sort:, are ignored rather than narrowing the result.
        terms.merge(term.substring(0, colon), term.substring(colon + 1), (a, b) -> a + " " + b);
      }
    }
    // Results come newest-created first, whereas GitHub's default order for this search is best
    // match.
    for (int i = pullRequests.size() - 1; i >= 0; i--) {
      final PullRequest pr = pullRequests.get(i);
      final String is = terms.getOrDefault("is", "");
      if (is.contains("open") && !pr.state.equals("OPEN") || is.contains("closed") && pr.state.equals("OPEN")) {
        continue;
      }
      if (terms.containsKey("repo") && !terms.get("repo").equals(pr.repo.key())
        || terms.containsKey("involves") && !pr.involves(user(terms.get("involves")))
        || terms.containsKey("author") && !terms.get("author").equals(pr.author.login)
        || terms.containsKey("base") && !terms.get("base").equals(pr.base)
        || terms.containsKey("head") && !terms.get("head").equals(pr.head)) {
        continue;
      }
      result.add(pr);
    }
    return result;
  }

  // ---- GraphQL: parsing and execution ----

  private static final class GraphQlError extends RuntimeException {
    GraphQlError(String message) {
      super(message);
    }
  }

  private static final class Selection {
    String name;
    // the type of a fragment ("... on Type"), else null
    String onType;
    Map<String, Object> args = new LinkedHashMap<>();
    List<Selection> children;
  }

  /**
   * Only an operation keyword followed directly by a selection set parses here. The shorthand form
   * without a keyword, operation names, variable definitions, aliases, named fragment spreads and
   * directives all fail, though GitHub accepts them.
   */
  private static Map<String, Object> execute(String text) {
    final Parser parser = new Parser(text);
    final String operation = parser.name();
    if (!operation.equals("query") && !operation.equals("mutation")) {
      throw new GraphQlError("Unknown operation " + operation);
    }
    final List<Selection> selections = parser.selectionSet();
    final Map<String, Object> data = new LinkedHashMap<>();
    for (Selection selection : selections) {
      data.put(selection.name, resolve(root(operation, selection.name, selection.args), selection.children));
    }
    return data;
  }

  // the value with the selected fields of its objects
  private static Object resolve(Object value, List<Selection> selections) {
    if (value == null || selections == null) {
      return value;
    }
    if (value instanceof Collection) {
      final List<Object> list = new ArrayList<>();
      for (Object element : (Collection<?>) value) {
        list.add(resolve(element, selections));
      }
      return list;
    }
    final Map<String, Object> result = new LinkedHashMap<>();
    select(value, selections, result);
    return result;
  }

  private static void select(Object value, List<Selection> selections, Map<String, Object> result) {
    for (Selection selection : selections) {
      if (selection.onType != null) {
        if (value instanceof Node && ((Node) value).is(selection.onType)) {
          select(value, selection.children, result);
        }
        continue;
      }
      final Object field;
      if (selection.name.equals("__typename")) {
        field = value instanceof Node ? ((Node) value).typename() : "Object";
      } else if (value instanceof Node) {
        field = ((Node) value).get(selection.name, selection.args);
      } else {
        field = ((Map<?, ?>) value).get(selection.name);
      }
      result.put(selection.name, resolve(field, selection.children));
    }
  }

  private static final class Parser {
    private final String text;
    private int pos;

    Parser(String text) {
      this.text = text;
    }

    private void skip() {
      while (pos < text.length() && (Character.isWhitespace(text.charAt(pos)) || text.charAt(pos) == ',')) {
        pos++;
      }
    }

    private boolean at(String token) {
      skip();
      return text.startsWith(token, pos);
    }

    private void expect(String token) {
      if (!at(token)) {
        throw new GraphQlError("Parse error at " + pos + ": expected '" + token + "'");
      }
      pos += token.length();
    }

    String name() {
      skip();
      final int start = pos;
      while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
        pos++;
      }
      if (start == pos) {
        throw new GraphQlError("Parse error at " + pos + ": expected a name");
      }
      return text.substring(start, pos);
    }

    List<Selection> selectionSet() {
      expect("{");
      final List<Selection> selections = new ArrayList<>();
      while (!at("}")) {
        final Selection selection = new Selection();
        if (at("...")) {
          expect("...");
          if (!name().equals("on")) {
            throw new GraphQlError("Parse error at " + pos + ": expected 'on'");
          }
          selection.onType = name();
          selection.children = selectionSet();
        } else {
          selection.name = name();
          if (at("(")) {
            expect("(");
            while (!at(")")) {
              final String argument = name();
              expect(":");
              selection.args.put(argument, value());
            }
            expect(")");
          }
          if (at("{")) {
            selection.children = selectionSet();
          }
        }
        selections.add(selection);
      }
      expect("}");
      return selections;
    }

    Object value() {
      skip();
      final char c = text.charAt(pos);
      if (c == '"') {
        final Json json = new Json(text);
        json.pos = pos;
        final Object value = json.value();
        pos = json.pos;
        return value;
      }
      if (c == '[') {
        pos++;
        final List<Object> list = new ArrayList<>();
        while (!at("]")) {
          list.add(value());
        }
        expect("]");
        return list;
      }
      if (c == '{') {
        pos++;
        final Map<String, Object> map = new LinkedHashMap<>();
        while (!at("}")) {
          final String key = name();
          expect(":");
          map.put(key, value());
        }
        expect("}");
        return map;
      }
      if (c == '-' || Character.isDigit(c)) {
        final int start = pos;
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '-' || text.charAt(pos) == '.')) {
          pos++;
        }
        final String number = text.substring(start, pos);
        return number.contains(".") ? (Object) Double.parseDouble(number) : (Object) Long.parseLong(number);
      }
      final String word = name();
      // true, false, null, else an enum value
      return word.equals("true") ? Boolean.TRUE : word.equals("false") ? Boolean.FALSE : word.equals("null") ? null : word;
    }
  }

  // ---- JSON ----

  private static final class Json {
    private final String text;
    int pos;

    Json(String text) {
      this.text = text;
    }

    Object value() {
      while (Character.isWhitespace(text.charAt(pos))) {
        pos++;
      }
      final char c = text.charAt(pos);
      if (c == '{') {
        pos++;
        final Map<String, Object> map = new LinkedHashMap<>();
        while (true) {
          skip();
          if (text.charAt(pos) == '}') {
            pos++;
            return map;
          }
          final String key = (String) value();
          skip();
          pos++; // ':'
          map.put(key, value());
          skip();
          if (text.charAt(pos) == ',') {
            pos++;
          }
        }
      }
      if (c == '[') {
        pos++;
        final List<Object> list = new ArrayList<>();
        while (true) {
          skip();
          if (text.charAt(pos) == ']') {
            pos++;
            return list;
          }
          list.add(value());
          skip();
          if (text.charAt(pos) == ',') {
            pos++;
          }
        }
      }
      if (c == '"') {
        pos++;
        final StringBuilder sb = new StringBuilder();
        while (text.charAt(pos) != '"') {
          char ch = text.charAt(pos++);
          if (ch == '\\') {
            ch = text.charAt(pos++);
            switch (ch) {
              case 'n': sb.append('\n'); break;
              case 'r': sb.append('\r'); break;
              case 't': sb.append('\t'); break;
              case 'b': sb.append('\b'); break;
              case 'f': sb.append('\f'); break;
              case 'u': sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16)); pos += 4; break;
              default: sb.append(ch);
            }
          } else {
            sb.append(ch);
          }
        }
        pos++;
        return sb.toString();
      }
      final int start = pos;
      while (pos < text.length() && "{}[],: \t\r\n".indexOf(text.charAt(pos)) < 0) {
        pos++;
      }
      final String word = text.substring(start, pos);
      switch (word) {
        case "true": return Boolean.TRUE;
        case "false": return Boolean.FALSE;
        case "null": return null;
        default: return word.contains(".") ? (Object) Double.parseDouble(word) : (Object) Long.parseLong(word);
      }
    }

    private void skip() {
      while (Character.isWhitespace(text.charAt(pos))) {
        pos++;
      }
    }

    static String write(Object value) {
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
  }

  // ---- plumbing ----

  // runs git on the bare repository; its trimmed output, null when it fails
  private static String git(String gitDir, String... args) {
    try {
      final List<String> command = new ArrayList<>(List.of("git", "--git-dir=" + gitDir, "-c", "user.name=GitHub", "-c", "user.email=noreply@127.0.0.1"));
      command.addAll(Arrays.asList(args));
      final Process process = new ProcessBuilder(command).redirectErrorStream(false).start();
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

  private static void send(HttpExchange exchange, int status, String body) throws IOException {
    final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
