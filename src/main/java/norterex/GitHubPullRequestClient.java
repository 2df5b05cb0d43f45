/*
 * Builds GitHub GraphQL queries and mutations with a QueryBuilder, runs them on a shared
 * GraphQlConnection, and turns the responses into repository, reviewer, pull request and comment
 * objects. A public operation declares its fields on a builder, gets back Field, Selectable or
 * ListBuilder handles, and registers a resolver lambda that reads those handles. It then executes
 * the query and collects what the resolver delivered into a Sink, a local list or a flag. The
 * static reader helpers both declare fields and return the resolver, so they run while the query
 * is built, before execute fills them. The only client state is the final repository id and
 * connection, and withRepository reuses the connection for another repository.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fetches pull requests via GitHub's GraphQL API.
 */
public class GitHubPullRequestClient {
    /**
     * Used for the debug messages written when readPullRequest drops a pull request whose target
     * or source anchor cannot be resolved.
     */
    private static final Logger2 log = LogFactory.getLogger("norterex.github");

    /**
     * Gives the owner and name arguments of repository queries, and is compared against results so
     * data from another repository fails a precondition.
     */
    @NotNull private final RepositoryId repository;
    /**
     * Runs every built query; fetchRepository also takes its default clone protocol from it.
     */
    @NotNull private final GraphQlConnection connection;

    /**
     * A resolver may return without delivering anything, for example when readPullRequest skips a
     * pull request. This turns an empty sink into an IOException instead of handing the caller a
     * null.
     */
    @NotNull
    static Object getResult(Sink sink) throws IOException {
        final Object pr = sink.get();
        if (pr == null) {
            throw new IOException("No object received");
        }

        return pr;
    }

    /**
     * Selects the info of a repository.
     *
     * @param cloneUrl whether to return the SSH or the plain clone URL
     */
    static FieldFunction pullRequestSelection(QueryBuilder qb,
                                              @NotNull CloneProtocol cloneUrl) {
        // The fields are declared on the builder now, and the returned function reads them later
        // from each response. The name aside, the result is a RepositoryInfo for the selected
        // repository.
        final Field idFld = qb.field("id");
        final Field nameFld = qb.field("name");
        final Field urlFld = qb.field("url");
        final Field sshUrlFld = qb.field("sshUrl");
        // The owner login sits under a child object; the resolver reads it twice, once for the
        // RepositoryId and once as the separate owner argument.
        final Field ownerFld = qb.child("owner").field("login");
        // The branch name is read with readNullableString, so a repository without a default
        // branch ref yields a null defaultBranch instead of a failure.
        final Field branchFld = qb.select("defaultBranchRef", true).field("name");
        // The parent selection has its own resolver that builds the parent's RepositoryId. It is
        // read with readNullableObject, so a repository with no parent gives null.
        final Selectable parentSel = qb.select("parent", true)
                .paginate(parent -> {
                    final Field parentNameFld = parent.field("name");
                    final Field parentOwnerFld = parent.child("owner").field("login");

                    return resolver -> new RepositoryId(
                            resolver.readString(parentOwnerFld),
                            resolver.readString(parentNameFld));
                });

        // Only one URL field is parsed, chosen by cloneUrl: SSH reads sshUrl, and any other
        // protocol reads url. Both fields are still requested in the query.
        return resolver -> {
            final CloneUrl uri =
                    cloneUrl == CloneProtocol.SSH
                            ? CloneUrl.parse(resolver.readString(sshUrlFld))
                            : CloneUrl.parse(resolver.readString(urlFld));

            final String branch = resolver.readNullableString(branchFld);
            final RefName defaultBranch = branch != null
                    ? RefName.of(branch)
                    : null;

            // The arguments in order are the owner/name id, the GraphQL node id, the owner login,
            // the chosen clone URL, the optional parent id and the optional default branch.
            return new RepositoryInfo(
                    new RepositoryId(resolver.readString(ownerFld), resolver.readString(nameFld)),
                    resolver.readString(idFld),
                    resolver.readString(ownerFld),
                    uri,
                    (RepositoryId) resolver.readNullableObject(parentSel),
                    defaultBranch);
        };
    }

    /**
     * Both values are stored as given and never reassigned, so a client stays bound to one
     * repository for its whole life.
     */
    public GitHubPullRequestClient(
            @NotNull RepositoryId repository,
            @NotNull GraphQlConnection connection) {
        this.repository = repository;
        this.connection = connection;
    }

    @NotNull
    public RepositoryId getRepository() {
        return repository;
    }

    @NotNull
    public GraphQlConnection getConnection() {
        return connection;
    }

    /**
     * Returns a client for the given repository that uses the same connection.
     */
    public GitHubPullRequestClient withRepository(@NotNull RepositoryId repository) {
        // Because the fields are final, this builds a new client rather than changing this one,
        // and both clients share the same connection object.
        return new GitHubPullRequestClient(repository, connection);
    }

    public Reviewer getViewer() throws IOException {
        // The sink is filled by the resolver while execute processes the response, so it must be
        // created before the query is built.
        final Sink sink = new Sink();

        // The viewer object is mapped through userSelection with allowNull false, so a response
        // without an id fails in readString instead of yielding a null Reviewer.
        final QueryResult r = QueryBuilder.root("query")
                .child("viewer")
                .mapped(qb -> userSelection(qb, false), sink)
                .build();

        connection.execute(r);

        // If the mapped resolver delivered nothing, getResult raises an IOException; otherwise the
        // value is cast to Reviewer.
        return (Reviewer) getResult(sink);
    }

    public RepositoryInfo fetchRepository() throws IOException {
        // Uses the protocol configured on the connection; call fetchRepositoryWithCloneUrl to
        // override it.
        return fetchRepositoryWithCloneUrl(connection.getCloneProtocol());
    }

    /**
     * Fetches the info of this client's repository.
     *
     * @param cloneUrl whether to return the SSH or the plain clone URL
     */
    public RepositoryInfo fetchRepositoryWithCloneUrl(@NotNull CloneProtocol cloneUrl) throws IOException {
        // The work is delegated to the static loadRepository, which createPullRequest also uses
        // for the head repository.
        return loadRepository(repository, cloneUrl, connection);
    }

    public List<Reviewer> listCollaborators() {
        // The resolver appends into this list during execute, and the same list is returned
        // afterwards.
        final List<Reviewer> users = new ArrayList<>();

        final QueryResult r = QueryBuilder.root("query")
                .child("repository")
                .arguments(a -> {
                    a.add("owner", repository.getOwner()).add("name", repository.getName());
                })
                .nodeSelector(qb -> {
                    // Each collaborator node goes through userSelection with allowNull false, so
                    // every entry carries an id and a login.
                    final ListBuilder sel = qb.select("collaborators", true)
                            .connectionOf("nodes", true, qb1 -> userSelection(qb1, false));

                    // readList returns the mapped Reviewers, and addAll keeps their order from the
                    // response.
                    return resolver -> users.addAll(resolver.readList(sel));
                })
                .build();

        connection.execute(r);

        return users;
    }

    /**
     * The check runs inside the resolver, so a returned id that differs from remoteId makes
     * Preconditions.check fail from within execute. This method returns nothing and declares no
     * checked exception.
     */
    public void checkNodeExists(@NotNull String remoteId) {
        final QueryResult r = QueryBuilder.root("query")
                .child("node")
                .arguments(a -> {
                    a.add("id", remoteId);
                })
                .nodeSelector(qb -> {
                    final Field idFld = qb.field("id");

                    return resolver -> Preconditions.check(resolver.readString(idFld).equals(remoteId));
                })
                .build();

        connection.execute(r);
    }

    public PullRequest getPullRequest(@NotNull String remoteId) throws IOException {
        final Sink sink = new Sink();

        // The node lookup is limited to the PullRequest type. If the id names another type, or
        // readPullRequest skips the pull request, the sink stays empty.
        final QueryResult r = QueryBuilder.root("query")
                .child("node")
                .arguments(a -> {
                    a.add("id", remoteId);
                })
                .onType("PullRequest")
                .nodeSelector(qb -> readPullRequest(qb, sink))
                .build();

        connection.execute(r);

        // getResult converts an empty sink into IOException("No object received").
        return (PullRequest) getResult(sink);
    }

    public PullRequestPage searchPullRequests(@Nullable CompareQuery compareQuery,
                                              @Nullable Integer limit,
                                              @Nullable Integer pageSize) {
        // The search resolver fills this list, possibly across several pages, before it is wrapped
        // in the returned page.
        final List<PullRequest> prs = new ArrayList<>();

        final StringBuilder queryBuilder = new StringBuilder();
        // Builds a search string such as "is:pr is:open repo:octo/demo" for owner octo and name
        // demo. compareQuery may then append further terms to the same builder.
        queryBuilder.append("is:pr is:open");
        queryBuilder.append(" repo:").append(repository.getOwner()).append("/").append(repository.getName());
        if (compareQuery != null) {
            compareQuery.appendQueryString(queryBuilder);
        }

        // nodesWithPaging passes limit through as given, null included, to cap the search results.
        final QueryResult r = QueryBuilder.root("query")
                .nodesWithPaging(
                        "search",
                        limit,
                        null,
                        a -> {
                            a.add("query", queryBuilder.toString());
                            // The search type is the ISSUE enum, and the onType("PullRequest")
                            // below limits the nodes read to pull requests.
                            a.addEnum("type", "ISSUE");
                        }
                )
                .onType("PullRequest")
                .nodeSelector(qb -> readPullRequest(qb, pr -> {
                    // Each delivered pull request must belong to this client's repository. One
                    // that does not fails the precondition inside executePaged instead of being
                    // added.
                    Preconditions.check(pr.getPullRequestId().getRepository().equals(repository));

                    prs.add(pr);
                }))
                .build();

        // The tracker drives paging with pageSize. Truncation is reported in the returned page
        // here, whereas fetchCommentsForPullRequests throws on it.
        final PageTracker tracker = PageTracker.create(pageSize);
        connection.executePaged(r, tracker);

        return new PullRequestPage(prs, tracker.isTruncated());
    }

    @NotNull
    public PullRequest createPullRequest(@NotNull RepositoryId head,
                                         @NotNull String base,
                                         @NotNull String sourceBranch,
                                         @NotNull String title,
                                         @Nullable String description,
                                         boolean draft)
            throws IOException {
        final String headRef;
        // For a head in this same repository the plain branch name is used as the head ref.
        if (repository.equals(head)) {
            headRef = sourceBranch;
        } else if (!head.getName().equals(repository.getName())) {
            // A head in a repository with a different name is rejected before any request is sent.
            throw new IOException("Can't create pull request to a different fork with a different repository name.");
        } else {
            // Otherwise the ref is prefixed with this client's repository owner and a colon; owner
            // octo and branch feature give octo:feature.
            headRef = repository.getOwner() + ":" + sourceBranch;
        }

        // This is an extra query that fetches the head repository's node id for repositoryId. The
        // clone protocol only decides which URL is parsed, so HTTPS is passed as a fixed value.
        final String targetReferenceId = loadRepository(head, CloneProtocol.HTTPS, connection).getNodeId();
        final Sink sink = new Sink();

        // The mutation payload's pullRequest is read with readPullRequest; description may be null
        // and is passed to body as is.
        final QueryResult r = QueryBuilder.root("mutation")
                .child("createPullRequest")
                .inputArguments(a -> a
                        .add("baseRefName", base)
                        .add("headRefName", headRef)
                        .add("title", title)
                        .add("repositoryId", targetReferenceId)
                        .add("body", description)
                        .add("draft", draft))
                .child("pullRequest")
                .nodeSelector(qb -> readPullRequest(qb, sink))
                .build();

        connection.execute(r);

        return (PullRequest) getResult(sink);
    }

    @NotNull
    public PullRequest requestReviews(
            @NotNull PullRequest pr,
            @NotNull Reviewer reviewer)
            throws IOException {
        final String prId = pr.getNodeId();
        final Sink sink = new Sink();

        final QueryResult r = QueryBuilder.root("mutation")
                .child("requestReviews")
                .inputArguments(a -> a
                        .add("pullRequestId", prId)
                        .add("userIds", reviewer.getNodeId()))
                .child("pullRequest")
                .nodeSelector(qb -> readPullRequest(qb, sink))
                .build();

        connection.execute(r);

        return (PullRequest) getResult(sink);
    }

    @NotNull
    public PullRequest approvePullRequest(@NotNull PullRequest pr)
            throws IOException {
        final String prId = pr.getNodeId();
        final Sink sink = new Sink();

        final QueryResult r = QueryBuilder.root("mutation")
                .child("addPullRequestReview")
                .inputArguments(a -> a
                        .add("pullRequestId", prId)
                        .add("commitOID", String.valueOf(((CommitAnchor) pr.getSource().getCommit()).getCommitId()))
                        .addEnum("event", "APPROVE"))
                .child("pullRequestReview")
                .child("pullRequest")
                .nodeSelector(qb -> readPullRequest(qb, sink))
                .build();

        connection.execute(r);

        return (PullRequest) getResult(sink);
    }

    @NotNull
    public PullRequest mergePullRequest(
            @NotNull PullRequest pr,
            @Nullable String message,
            @NotNull MergeMethod method)
            throws IOException {
        // Merging is only allowed for a pull request whose target repository is this client's
        // repository.
        Preconditions.check(((RepositoryId) pr.getTarget().getRepository()).equals(repository));

        // The message is split into the commit headline and body; a null message sends both as
        // null.
        final Pair title_body = splitTitleAndBody(message);
        final String prId = pr.getNodeId();
        final Sink prSink = new Sink();
        // The resolver writes the merge result here, and it is checked after execute because the
        // pull request data alone does not decide success.
        final StatInfoState mergedState = new StatInfoState();

        final QueryResult r = QueryBuilder.root("mutation")
                .child("mergePullRequest")
                .inputArguments(a -> a
                        .add("pullRequestId", prId)
                        .addEnum("mergeMethod", method.getValue())
                        .add("commitHeadline", (String) title_body.first)
                        .add("commitBody", (String) title_body.second))
                .child("pullRequest")
                .nodeSelector(qb -> {
                    // The pull request fields and the extra state field are declared on the same
                    // builder. The resolver runs the reader first and then records whether the
                    // state is exactly MERGED.
                    final DataConsumer reader = readPullRequest(qb, prSink);
                    final Field statusFld = qb.field("state");

                    return resolver -> {
                        reader.consume(resolver);

                        // This comparison is case-sensitive, unlike the lowercased state checks
                        // elsewhere in this class.
                        mergedState.set(resolver.readString(statusFld).equals("MERGED"));
                    };
                })
                .build();

        connection.execute(r);

        // The merge check comes before the sink is read, so an unmerged pull request raises "could
        // not be merged" even if its data was delivered.
        if (!mergedState.get()) {
            throw new IOException("Pull request could not be merged");
        }

        return (PullRequest) getResult(prSink);
    }

    @NotNull
    public PullRequest closePullRequest(@NotNull PullRequest pr)
            throws IOException {
        final String prId = pr.getNodeId();
        final Sink sink = new Sink();

        final QueryResult r = QueryBuilder.root("mutation")
                .child("closePullRequest")
                .inputArguments(a -> a
                        .add("pullRequestId", prId))
                .child("pullRequest")
                .nodeSelector(qb -> readPullRequest(qb, sink))
                .build();

        connection.execute(r);

        return (PullRequest) getResult(sink);
    }

    public ReviewComment getReviewComment(@NotNull String remoteId, @NotNull PullRequest pr)
            throws IOException {
        // The pull request is not read from the response. The caller's pr is used, and the commit
        // id comes from that pull request's source commit anchor.
        final Sink sink = new Sink();

        final QueryResult r = QueryBuilder.root("query")
                .child("node")
                .arguments(a -> {
                    a.add("id", remoteId);
                })
                .onType("PullRequestReviewComment")
                .nodeSelector(qb -> readReviewComment(qb, repository, it -> pr,
                        it -> ((CommitAnchor) it.getSource().getCommit()).getIdSource(), sink))
                .build();

        connection.execute(r);

        return (ReviewComment) getResult(sink);
    }

    /**
     * Fetches the comments of the supplied pull requests, both the plain conversation comments and those that belong
     * to a review. Comments of pending reviews are returned as well.
     */
    @NotNull
    public List<Comment> fetchCommentsForPullRequests(
            @NotNull Collection<PullRequest> prs,
            @NotNull Function<PullRequest, IdSource> commitResolver,
            @Nullable Integer limit,
            @Nullable Integer pageSize) throws TooManyResultsException {
        // No query is sent for an empty collection, and the immutable empty list is returned.
        if (prs.isEmpty()) {
            final List<Comment> list = Collections.emptyList();

            return list;
        }

        // Node ids are sent as one list, and the map lets nested comment resolvers find their pull
        // request again. If two pull requests share a node id, the map keeps the later one.
        final List<String> ids = new ArrayList<>();
        final Map<String, PullRequest> prById = new HashMap<>();
        for (PullRequest pr : prs) {
            final String id = pr.getNodeId();

            ids.add(id);
            prById.put(id, pr);
        }

        final List<Comment> comments = new ArrayList<>();

        // A single nodes(ids) query fetches all pull requests at once, and onTypeWithId keeps each
        // id available for the mapping.
        final QueryResult r = QueryBuilder.root("query")
                .array("nodes")
                .arguments(a -> {
                    a.add("ids", ids);
                })
                .onTypeWithId("PullRequest")
                .nodeSelector(qb -> {
                    // The id is declared at the pull request level. The comment resolvers read it
                    // from their reader to look up the owning PullRequest, and
                    // Preconditions.notNull fails for an id missing from the map.
                    final Field idFld = qb.field("id");

                    // Conversation comments are paged with the same limit and go through
                    // readComment, which skips comments without an author.
                    qb.nodesOf(
                            "comments",
                            limit,
                            "PullRequest",
                            qb1 -> readComment(qb1, repository,
                                    it -> (PullRequest) Preconditions.notNull(
                                            prById.get(((DataReader) it).readString(idFld))),
                                    commitResolver,
                                    comment -> comments.add(comment)));

                    // Reviews are paged, and each review's comments go through readReviewComment,
                    // which also skips comments without a position.
                    qb.nodesWithPaging("reviews", limit, "PullRequest", null)
                            .onTypeWithId("PullRequestReview")
                            .nodesOf(
                                    "comments",
                                    limit,
                                    "PullRequestReview",
                                    qb1 -> readReviewComment(qb1, repository,
                                            it -> (PullRequest) Preconditions.notNull(
                                                    prById.get(((DataReader) it).readString(idFld))),
                                            commitResolver,
                                            comment -> comments.add(comment)));

                    // The pull request level does nothing itself; all results arrive through the
                    // nested comment readers appending to comments.
                    return resolver -> {};
                })
                .build();

        // A truncated result raises TooManyResultsException, so the caller never gets a partial
        // comment list.
        final PageTracker tracker = PageTracker.create(pageSize);
        connection.executePaged(r, tracker);
        if (tracker.isTruncated()) {
            throw new TooManyResultsException();
        }

        return comments;
    }

    @NotNull
    public IssueComment addComment(@NotNull PullRequest pr, @NotNull String body) {
        final String prId = pr.getNodeId();
        final Sink sink = new Sink();

        // The new comment is read from commentEdge.node of the payload, and the caller's pr is
        // used instead of reading the pull request back.
        final QueryResult r = QueryBuilder.root("mutation")
                .child("addComment")
                .inputArguments(a -> a
                        .add("subjectId", prId)
                        .add("body", body))
                .child("commentEdge")
                .child("node")
                .nodeSelector(qb -> readComment(
                        qb, repository, it -> pr,
                        it -> ((CommitAnchor) it.getSource().getCommit()).getIdSource(), sink::set))
                .build();

        connection.execute(r);

        // Unlike getResult, no IOException is raised here; the value is taken from sink.getValue
        // and cast, and readComment delivers nothing for a comment without an author.
        final IssueComment comment = (IssueComment) sink.getValue();

        return comment;
    }

    @NotNull
    public ReviewComment addReviewComment(
            @NotNull PullRequest pr,
            @NotNull RepoPath path,
            @NotNull Integer position,
            @NotNull String message) {
        final String prId = pr.getNodeId();
        final Sink sink = new Sink();

        // The position is sent as the caller's Integer, and readReviewComment delivers only
        // comments that come back with a position.
        final QueryResult r = QueryBuilder.root("mutation")
                .child("addPullRequestReviewComment")
                .inputArguments(a -> a
                        .add("pullRequestId", prId)
                        .add("path", path.getPath())
                        .add("position", position)
                        .add("body", message))
                .child("comment")
                .nodeSelector(qb -> readReviewComment(
                        qb, repository, it -> pr,
                        it -> ((CommitAnchor) it.getSource().getCommit()).getIdSource(), sink::set))
                .build();

        connection.execute(r);

        final ReviewComment comment = (ReviewComment) sink.getValue();

        return comment;
    }

    @NotNull
    public Comment updateComment(@NotNull Comment comment, @NotNull String newBody) {
        final String remoteId = comment.getNodeId();
        final Sink sink = new Sink();

        // ReviewComment is tested first and uses the review comment mutation. IssueComment uses
        // the issue comment mutation, and any other Comment type throws UncheckedException before
        // a request is sent.
        if (comment instanceof ReviewComment) {
            final QueryResult r = QueryBuilder.root("mutation")
                    .child("updatePullRequestReviewComment")
                    .inputArguments(a -> a
                            .add("pullRequestReviewCommentId", remoteId)
                            .add("body", newBody))
                    .child("pullRequestReviewComment")
                    .nodeSelector(qb -> readReviewComment(
                            qb, repository,
                            it -> comment.getPullRequest(),
                            it -> ((CommitAnchor) it.getSource().getCommit()).getIdSource(),
                            it -> sink.set(it)))
                    .build();

            connection.execute(r);
        } else if (comment instanceof IssueComment) {
            final QueryResult r = QueryBuilder.root("mutation")
                    .child("updateIssueComment")
                    .inputArguments(a -> a
                            .add("id", remoteId)
                            .add("body", newBody))
                    .child("issueComment")
                    .nodeSelector(qb -> readComment(
                            qb, repository,
                            it -> comment.getPullRequest(),
                            it -> ((CommitAnchor) it.getSource().getCommit()).getIdSource(),
                            it -> sink.set(it)))
                    .build();

            connection.execute(r);
        } else {
            throw new UncheckedException();
        }

        // The sink is filled by whichever branch ran, and the value is cast to the common Comment
        // type.
        final Comment result = (Comment) sink.getValue();
        return result;
    }

    public void deleteComment(@NotNull Comment comment) {
        final String remoteId = comment.getNodeId();

        // The comment type chooses the delete mutation, and any other type throws
        // UncheckedException.
        if (comment instanceof ReviewComment) {
            final QueryResult r = QueryBuilder.root("mutation")
                    .child("deletePullRequestReviewComment")
                    .inputArguments(a -> a.add("id", remoteId))
                    .apply(qb -> qb.field("clientMutationId"))
                    .build();

            connection.execute(r);
        } else if (comment instanceof IssueComment) {
            final QueryResult r = QueryBuilder.root("mutation")
                    .child("deleteIssueComment")
                    .inputArguments(a -> a.add("id", remoteId))
                    .apply(qb -> qb.field("clientMutationId"))
                    .build();

            connection.execute(r);
        } else {
            throw new UncheckedException();
        }
    }

    public void submitReview(@NotNull String reviewId) throws IOException {
        final Sink sink = new Sink();

        // The review is submitted with the COMMENT event, and only its resulting state is read
        // back.
        final QueryResult r = QueryBuilder.root("mutation")
                .child("submitPullRequestReview")
                .inputArguments(a -> a
                        .addEnum("event", "COMMENT")
                        .add("pullRequestReviewId", reviewId))
                .child("pullRequestReview")
                .nodeSelector(qb -> {
                    final Field stateFld = qb.field("state");

                    return it -> sink.set(it.readString(stateFld));
                })
                .build();

        connection.execute(r);

        final String state = (String) sink.get();
        // The state is compared case-insensitively, so COMMENTED passes. A null state or any other
        // value raises IOException naming the review id.
        if (!(state != null && "commented".equals(state.toLowerCase()))) {
            throw new IOException("Could not publish review '" + reviewId + "'");
        }
    }

    /**
     * Normalizes CRLF and lone CR to LF and splits at the first LF. "Fix bug\r\n\r\nDetails "
     * becomes "Fix bug\n\nDetails ", which splits at index 7 into title "Fix bug" and body
     * "Details" after the trim.
     */
    private static Pair splitTitleAndBody(@Nullable String message) {
        if (message == null) {
            return new Pair(null, null);
        }

        final String uniformMessage = message
                .replace("\r\n", "\n")
                .replace("\r", "\n");

        final int splitIndex = uniformMessage.indexOf("\n");
        if (splitIndex < 0) {
            // A one-line message becomes the title with a null body. Note that "Title\n" instead
            // gives an empty body after the trim.
            return new Pair(uniformMessage, null);
        }

        return new Pair(
                uniformMessage.substring(0, splitIndex),
                uniformMessage.substring(splitIndex + 1).trim());
    }

    /**
     * Static so it can load any repository with a given connection; createPullRequest uses it for
     * a head repository that is not this client's.
     */
    private static RepositoryInfo loadRepository(
            @NotNull RepositoryId repository,
            @NotNull CloneProtocol cloneUrl,
            @NotNull GraphQlConnection connection)
            throws IOException {
        final Sink sink = new Sink();

        connection.execute(QueryBuilder.root("query")
                                   .child("repository")
                                   .arguments(a -> {
                                       a.add("owner", repository.getOwner()).add("name", repository.getName());
                                   })
                                   .nodeSelector(qb -> {
                                       final FieldFunction repoSelection =
                                               pullRequestSelection(qb, cloneUrl);

                                       // The selection function is applied to each response, and
                                       // its RepositoryInfo is put into the sink for getResult.
                                       return resolver -> sink.set((RepositoryInfo) repoSelection.apply(resolver));
                                   })
                                   .build());

        return (RepositoryInfo) getResult(sink);
    }

    /**
     * Parses a commit id; parse failures surface as {@link IOException}.
     */
    @SneakyThrows
    private static IdSource parseUri(final String ref) {
        // @SneakyThrows lets the checked IOException pass through resolver lambdas that cannot
        // declare it, so a bad commit id fails the whole execute.
        try {
            return IdSources.parse(ref);
        } catch (final GitException e) {
            throw new IOException(e);
        }
    }

    private static Selectable authorSelection(
            String name, QueryBuilder parent) {
        // The author object may be absent. The login is read through the Actor fragment and the id
        // through the Node fragment, and the Reviewer's third argument is always null here.
        return parent.select(name, true)
                .paginate(qb -> {
                    final Field loginFld = qb.onType("Actor").field("login");
                    final Field idFld = qb.onType("Node").field("id");

                    return resolver -> new Reviewer(
                            resolver.readString(idFld), resolver.readString(loginFld), null);
                });
    }

    @NotNull
    private static FieldFunction userSelection(
            QueryBuilder qb, boolean allowNull) {
        final Field idFld =
                qb.field("id");
        final Field loginFld =
                qb.field("login");

        final FieldFunction result = resolver ->
        {
            // With allowNull true, a missing id makes the function return null and the login is
            // never read. With false, readString is used and the id must be present.
            final String id = allowNull ? resolver.readNullableString(idFld) : resolver.readString(idFld);
            return id != null
                    ? new Reviewer(id, resolver.readString(loginFld), null)
                    : null;
        };
        return result;
    }

    private static Selectable optionalUserSelection(String name, boolean nullable,
                                                    QueryBuilder parent) {
        // The name aside, this selects a repository object under the given field name, mapped by
        // repositorySelection to a NodeHolder; nullable is passed through to select.
        return parent.select(name, nullable)
                .paginate(qb -> repositorySelection(qb));
    }

    @NotNull
    private static FieldFunction repositorySelection(
            QueryBuilder qb) {
        final Field nameFld = qb.field("name");
        final Field ownerFld = qb.child("owner").field("login");
        final Field sshUrlFld = qb.field("sshUrl");
        final Field urlFld = qb.field("url");

        // The NodeHolder carries the RepositoryId in node and the RepoLocation built from the url
        // and sshUrl strings in parent. resolveAnchor reads both of them.
        final FieldFunction result = resolver -> new NodeHolder(
                new RepositoryId(resolver.readString(ownerFld), resolver.readString(nameFld)),
                RepoLocation.of(resolver.readString(urlFld), resolver.readString(sshUrlFld)));
        return result;
    }

    /**
     * Returns null if neither repository information nor a fallback author is available.
     */
    @Nullable
    private static ThreadAnchor resolveAnchor(DataReader resolver,
                                              Field repositoryRefFld,
                                              Field commitIdFld,
                                              Selectable repository,
                                              @Nullable Reviewer fallbackAuthor,
                                              ThreadContext threadContext,
                                              ReviewThreadFactory threadFactory) {
        // The ref name and commit id are read before the repository, so a malformed commit id
        // fails through parseUri even when the anchor is later dropped.
        final RefName refName = RefName.of(resolver.readString(repositoryRefFld));
        final IdSource idSource = parseUri(resolver.readString(commitIdFld));

        final NodeHolder other = (NodeHolder) resolver.readNullableObject(repository);
        final RepositoryId remoteRepository;
        final RepoLocation otherLocation;
        if (other != null) {
            remoteRepository = other.node;
            otherLocation = other.parent;
        } else {
            if (fallbackAuthor != null) {
                // Without repository data, the anchor falls back to the author's login as owner
                // and the context's name. Author octo with context repository demo gives
                // octo/demo, with no location.
                remoteRepository = new RepositoryId(fallbackAuthor.getLogin(), threadContext.getName());
                otherLocation = null;
            } else {
                return null;
            }
        }

        // refName is passed for both name arguments, and the factories in readPullRequest build
        // their anchors from the fourth one.
        return threadFactory.create(
                remoteRepository, otherLocation, refName, refName, idSource);
    }

    private static DataConsumer readPullRequest(
            QueryBuilder qb, Consumer<? super PullRequest> sink) {
        // All pull request fields are declared up front on the same builder, and the returned
        // consumer only reads them.
        final Field idFld = qb.field("id");
        final Field numberFld = qb.field("number");
        final Field titleFld = qb.field("title");
        final Field bodyFld = qb.field("body");
        final Field modificationFld = qb.field("updatedAt");
        final Field isDraftFld = qb.field("isDraft");
        final Field urlFld = qb.field("url");
        final Field stateFld = qb.field("state");

        // This PR-level flag is read inside each review's resolver below, alongside that review's
        // own viewerDidAuthor.
        final Field didAuthorFld = qb.field("viewerDidAuthor"); /* -> viewer = author */
        final Selectable author = authorSelection("author", qb);

        final Field targetRefFld = qb.field("baseRefName");
        final Field targetOidFld = qb.field("baseRefOid");
        final Selectable targetRepositorySelection = optionalUserSelection(
                "baseRepository", true, qb);

        final Field sourceRefFld = qb.field("headRefName");
        final Field sourceOidFld = qb.field("headRefOid");
        final Selectable sourceRepositorySelection = optionalUserSelection(
                "headRepository", true, qb);

        // Assignees are read through the User fragment with allowNull false, so each assignee
        // needs an id.
        final ListBuilder assigneesSel = qb.select("assignees", true)
                .connectionOf("nodes", true, qb2 -> userSelection(qb2.onType("User"), false));
        // Review requests use allowNull true on the requested reviewer's User fragment, so an
        // entry without a User id maps to null instead of failing.
        final ListBuilder reviewRequestsSel = qb.select("reviewRequests", true)
                .connectionOf("nodes", true,
                              qb2 -> userSelection(qb2.select("requestedReviewer", true).onType("User"), true));

        // Each review becomes a ReviewState built from its state string, whether the viewer wrote
        // the pull request, and whether the viewer wrote the review.
        final ListBuilder reviewsSel = qb.select("reviews", true)
                        .connectionOf("nodes", true, qb2 -> {
                            final Field stateFld2 = qb2.field("state");
                            final Field isMeFld = qb2.field("viewerDidAuthor");

                            return resolver -> ReviewState.fromState(
                                    resolver.readString(stateFld2),
                                    resolver.readBoolean(didAuthorFld),
                                    resolver.readBoolean(isMeFld));
                        });

        // The owning repository is requested as non-nullable and read with readObject. Its
        // NodeHolder node is the RepositoryId that anchors the PullRequestId and the fallback
        // anchors.
        final Selectable repoSelection = optionalUserSelection("repository", false, qb);

        return resolver -> {
            final RepositoryId repository = ((NodeHolder) resolver.readObject(repoSelection)).node;

            final long number = resolver.readLong(numberFld);
            final PullRequestId prId = new PullRequestId(repository, number);

            // The state is lowercased before the comparison, so OPEN gives true while CLOSED or
            // MERGED give false.
            final boolean open = "open".equals(resolver.readString(stateFld).toLowerCase());

            final Set reviews = resolver.readSet(reviewsSel);
            Iterables.validate(reviews);

            // The author may be null. It is passed on as the anchor fallback, so a missing
            // repository with no author drops the pull request.
            final Reviewer actualAuthor = (Reviewer) resolver.readNullableObject(author);

            // The target anchor uses the base ref, base OID and base repository. If it is null the
            // pull request is logged and skipped without calling sink, which getResult callers
            // then see as an IOException.
            final TargetAnchor targetAnchor = (TargetAnchor) resolveAnchor(resolver, targetRefFld, targetOidFld,
                                                            targetRepositorySelection,
                                                            actualAuthor, repository,
                                                            (repo, loc, name, opposite, file) -> new TargetAnchor(
                                                                    repo, loc, opposite, opposite, new CommitAnchor(file)));
            if (targetAnchor == null) {
                log.debug("Ignoring pull request #" + number + " because target-anchor is invalid");

                return;
            }

            // The source anchor is built the same way from the head ref, head OID and head
            // repository, and it is resolved only after the target anchor succeeded.
            final SourceAnchor sourceAnchor = (SourceAnchor) resolveAnchor(resolver, sourceRefFld, sourceOidFld,
                                                            sourceRepositorySelection,
                                                            actualAuthor, repository, (repo, loc, name, opposite, file) ->
                                                                    new SourceAnchor(
                                                                            repo, loc, opposite, opposite, new CommitAnchor(file)));
            if (sourceAnchor == null) {
                log.debug("Ignoring pull request #" + number + " because source-anchor is invalid");

                return;
            }

            // The sink is called only when both anchors resolved; assignees and review requests
            // are read as sets at this point.
            sink.accept(new PullRequest(
                    prId,
                    resolver.readString(idFld),
                    targetAnchor,
                    sourceAnchor,
                    resolver.readDate(modificationFld),
                    actualAuthor,
                    resolver.readString(titleFld),
                    resolver.readString(bodyFld),
                    resolver.readBoolean(isDraftFld),
                    open,
                    resolver.readString(urlFld),
                    resolver.readSet(assigneesSel),
                    resolver.readSet(reviewRequestsSel),
                    reviews));
        };
    }

    @NotNull
    private static DataConsumer readComment(QueryBuilder qb,
                                            RepositoryId repository_,
                                            PullRequestFunction pr_,
                                            Function<PullRequest, IdSource> commitResolver,
                                            Consumer<? super IssueComment> sink) {
        // Only the fields of a plain conversation comment are declared; readReviewComment adds the
        // review-specific ones.
        final Selectable author = authorSelection("author", qb);

        final Field nodeIdFld = qb.field("id");
        final Field textFld = qb.field("body");
        final Field remoteIdFld = qb.field("databaseId");
        final Field updatedAtFld = qb.field("updatedAt");

        final DataConsumer result = resolver -> {
            final Reviewer reviewer = (Reviewer) resolver.readNullableObject(author);
            // A comment whose author is absent is dropped silently, so the sink is never called
            // for it.
            if (reviewer == null) {
                return;
            }

            // The pull request comes from the caller's function, which may look it up from the
            // reader; a null result fails the precondition.
            final PullRequest pr = (PullRequest) Preconditions.notNull((PullRequest) pr_.apply(resolver));
            // The commit is not read from the comment. commitResolver derives it from the resolved
            // pull request, usually from its source commit.
            final IdSource idSource = commitResolver.apply(pr);

            sink.accept(new IssueComment(
                    repository_,
                    resolver.readString(nodeIdFld),
                    resolver.readLong(remoteIdFld),
                    idSource,
                    resolver.readDate(updatedAtFld),
                    reviewer,
                    resolver.readString(textFld),
                    pr));
        };
        return result;
    }

    @NotNull
    private static DataConsumer readReviewComment(QueryBuilder qb,
                                                  RepositoryId repository_,
                                                  PullRequestFunction pr_,
                                                  Function<PullRequest, IdSource> commitResolver,
                                                  Consumer<? super ReviewComment> sink) {
        final Selectable author = authorSelection("author", qb);

        final Field nodeIdFld = qb.field("id");
        final Field textFld = qb.field("body");
        final Field remoteIdFld = qb.field("databaseId");
        final Field updatedAtFld = qb.field("updatedAt");
        final Field pathFld = qb.field("path");
        final Field positionFld = qb.field("position");
        final Field stateFld = qb.field("state");
        // The review id is selected from the nullable pullRequestReview object, and it is read
        // only for pending comments.
        final Field reviewIdFld = qb.select("pullRequestReview", true)
                .field("id");

        final DataConsumer result = resolver -> {
            final Reviewer reviewer = (Reviewer) resolver.readNullableObject(author);
            if (reviewer == null) {
                return;
            }

            String reviewId = null;

            // The pull request and commit are resolved before the position check, so a lookup
            // failure surfaces even for a comment that is then skipped.
            final PullRequest pr = (PullRequest) Preconditions.notNull((PullRequest) pr_.apply(resolver));
            final IdSource idSource = commitResolver.apply(pr);

            final String pathName = resolver.readString(pathFld);
            final Long remotePosition = resolver.readNullableLong(positionFld);
            // comments without a position are skipped
            if (remotePosition != null) {
                // The remote position is narrowed to int with intValue and combined with the
                // parsed file path.
                final ReviewPosition position = ReviewPosition.create(
                        RepoPath.parse(pathName), remotePosition.intValue(), false);

                // only comments of a pending review carry the review's id
                final boolean isPending = "pending".equals(resolver.readString(stateFld).toLowerCase());
                if (isPending) {
                    reviewId = resolver.readString(reviewIdFld);
                }

                // reviewId stays null unless the comment's state is pending.
                sink.accept(new ReviewComment(
                        repository_,
                        resolver.readString(nodeIdFld),
                        resolver.readLong(remoteIdFld),
                        idSource,
                        resolver.readDate(updatedAtFld),
                        reviewer,
                        position,
                        resolver.readString(textFld),
                        reviewId,
                        pr));
            }
        };
        return result;
    }
}
