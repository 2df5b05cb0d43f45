/*
 * Wraps one repository's GitHub GraphQL access. The constructor keeps the repository's hosted id
 * and builds a GitHubPullRequestClient on the same connection. Most methods forward to that
 * client, and some turn its failures into IOException, NodeNotFoundException or QueryException.
 * Commit statuses are read here instead, one query per branch. Each query's reader callback fills
 * a list while connection.execute runs. Because the connection is shared, raw queries passed to
 * execute and the pull request client's queries go to the same endpoint.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The GitHub API for one repository: pull requests, reviews, commit statuses, users. */
public class GitHubClient implements GitHubApi {
  @NotNull private final RepoRef repository;
  @NotNull private final RepositoryId repositoryId;
  @NotNull private final GraphQlConnection connection;
  @NotNull private final GitHubPullRequestClient pullRequests;

  public GitHubClient(@NotNull RepoRef repository, @NotNull GraphQlConnection connection) {
    this.repository = repository;
    // The hosted id is checked once here and kept, so the methods below use repositoryId instead
    // of asking the RepoRef again.
    this.repositoryId = Preconditions.notNull(repository.getHostedId());
    this.connection = connection;
    // The pull request client gets this same connection and id, so its queries reach the endpoint
    // that execute and getHost use.
    this.pullRequests = new GitHubPullRequestClient(repositoryId, connection);
  }

  // the value a query put into the sink; an empty sink is an IOException
  @NotNull
  public static Object getValue(@NotNull Sink sink) throws IOException {
    return GitHubPullRequestClient.getResult(sink);
  }

  // selects a repository's info; host is the API the repository is read from
  @NotNull
  public static FieldFunction repositoryReader(@NotNull QueryBuilder qb, @NotNull String host) {
    return GitHubPullRequestClient.pullRequestSelection(qb, CloneProtocol.HTTPS);
  }

  @Override
  public void execute(@NotNull QueryResult query) {
    connection.execute(query);
  }

  @NotNull
  @Override
  public String getHost() {
    // The host reported is whatever endpoint the connection was built with.
    return connection.getEndpoint();
  }

  @NotNull
  public RepoRef getRepository() {
    return repository;
  }

  @NotNull
  public RepositoryId getRepositoryId() {
    return repositoryId;
  }

  @NotNull
  public GitHubPullRequestClient getPullRequestClient() {
    return pullRequests;
  }

  @Nullable
  public Reviewer getCurrentUser() throws IOException {
    return pullRequests.getViewer();
  }

  @NotNull
  public RepositoryInfo fetchRepository(@NotNull FetchMode mode) throws IOException {
    return pullRequests.fetchRepository();
  }

  // the open pull requests of the repository that match the query; pageLimit caps the pages read
  @NotNull
  public QueryPage queryPullRequests(@Nullable CompareQuery query, @Nullable Integer limit, @Nullable Integer pageLimit) {
    // Only the page's items and its truncated flag are copied into the QueryPage.
    final PullRequestPage page = pullRequests.searchPullRequests(query, limit, pageLimit);
    return new QueryPage(page.getItems(), page.isTruncated());
  }

  public void checkNode(@NotNull String id) throws IOException {
    try {
      pullRequests.checkNodeExists(id);
    }
    catch (RuntimeException e) {
      // Any runtime failure of the existence check becomes an IOException that keeps the original
      // message and cause, so callers handle one checked type.
      throw new IOException(e.getMessage(), e);
    }
  }

  @NotNull
  public PullRequest fetchNode(@NotNull String id) throws IOException {
    try {
      return pullRequests.getPullRequest(id);
    }
    catch (GitHubApiException e) {
      // Every GitHubApiException from the lookup is reported as NodeNotFoundException for id, and
      // the API's message is dropped; other runtime exceptions pass through unchanged.
      throw new NodeNotFoundException(id);
    }
  }

  /**
   * The commit statuses of the branches that refs gives for this repository (one query per branch),
   * keeping those in states.
   */
  @NotNull
  public List queryStatuses(@NotNull Set states, @NotNull Function refs, @Nullable Integer limit, @Nullable Integer since) throws QueryException {
    // Statuses are collected in the order refs returns the branches, and within a branch in the
    // order the query lists the contexts.
    final List<StatusNode> result = new ArrayList<>();
    try {
      // refs is applied once to the repository id and its result is cast to a collection of
      // RefName; an element of another type fails with ClassCastException, which the catch below
      // wraps.
      for (RefName ref : (Collection<RefName>)refs.apply(repositoryId)) {
        for (StatusNode node : fetchStatuses(ref)) {
          // Only statuses whose state is in states are kept; with an empty states set every query
          // still runs and the result is empty.
          if (states.contains(node.getState())) {
            result.add(node);
          }
        }
      }
    }
    catch (RuntimeException e) {
      // A runtime failure from refs, a query or a cast aborts the whole call, and statuses already
      // gathered for earlier branches are discarded.
      throw new QueryException("Commit statuses could not be read", e);
    }
    return result;
  }

  @NotNull
  private List<StatusNode> fetchStatuses(@NotNull RefName ref) {
    // nodes is filled by the reader lambda below during connection.execute, so it is complete only
    // after execute returns.
    final List<StatusNode> nodes = new ArrayList<>();
    final String branch = ref.getBranchName();
    // The query reads repository(owner, name).ref(qualifiedName).target; on a Commit target it
    // reads the oid and the status contexts. For branch main the qualifiedName argument is
    // refs/heads/main.
    connection.execute(QueryBuilder.root("query")
      .child("repository")
      .arguments(a -> a.add("owner", repositoryId.getOwner()).add("name", repositoryId.getName()))
      .select("ref", true)
      .arguments(a -> a.add("qualifiedName", "refs/heads/" + branch))
      .child("target")
      .onType("Commit")
      .nodeSelector(qb -> {
        final Field oidFld = qb.field("oid");
        final ListBuilder contexts = qb.select("status", true).connectionOf("contexts", false, c -> {
          final Field contextFld = c.field("context");
          final Field stateFld = c.field("state");
          final Field urlFld = c.field("targetUrl");
          final Field descriptionFld = c.field("description");
          final Field createdFld = c.field("createdAt");
          // Each context is read into an Object[] in the fixed order context, state, url,
          // description, created; the indexes used below depend on this order.
          return r -> new Object[]{r.readString(contextFld), r.readString(stateFld), r.readNullableString(urlFld),
            r.readNullableString(descriptionFld), r.readDate(createdFld)};
        });
        return r -> {
          final String oid = r.readString(oidFld);
          for (Object item : r.readList(contexts)) {
            final Object[] status = (Object[])item;
            // The last argument is the node's position in this branch's list: the first context
            // gets 0 and the second gets 1. State strings go through BuildState.of.
            nodes.add(new StatusNode(ref, oid, (String)status[0], BuildState.of((String)status[1]), (String)status[2],
              (String)status[3], (java.util.Date)status[4], nodes.size()));
          }
        };
      })
      .build());
    return nodes;
  }

  // the viewer: the user of the token
  @NotNull
  public Reviewer fetchPullRequest() throws IOException {
    // Returns the same viewer as getCurrentUser, taken from the pull request client.
    return pullRequests.getViewer();
  }

  // the repository's collaborators, who can review
  @NotNull
  public List fetchPullRequests() {
    return pullRequests.listCollaborators();
  }

  @NotNull
  public PullRequest createPullRequest(@NotNull RepoRef head, @NotNull String source, @NotNull String target, @NotNull String title,
                                       @Nullable String description, boolean draft) throws IOException {
    // head must have a hosted id; target is passed to the client before source.
    return pullRequests.createPullRequest(Preconditions.notNull(head.getHostedId()), target, source, title, description, draft);
  }

  @NotNull
  public PullRequest assignReviewer(@NotNull PullRequest pullRequest, @NotNull Reviewer reviewer) throws IOException {
    return pullRequests.requestReviews(pullRequest, reviewer);
  }

  @NotNull
  public PullRequest approve(@NotNull PullRequest pullRequest) throws IOException {
    return pullRequests.approvePullRequest(pullRequest);
  }

  // rejecting closes the pull request
  @NotNull
  public PullRequest reject(@NotNull PullRequest pullRequest) throws IOException {
    return pullRequests.closePullRequest(pullRequest);
  }
}
