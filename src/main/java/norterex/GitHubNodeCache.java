/*
 * Keeps an in-memory map of GitHub nodes by id, merging query results so that a newer cached state
 * is not overwritten by an older queried one. refresh resolves the user to filter on and the
 * repository, then pulls pages through fetchPage. fetchPage drops closed pull requests, re-checks
 * cached ones the query missed, and answers from the cache. listInvolved, fetchFiltered and
 * runQuery read from or add to the same map. Every public method is synchronized on the instance,
 * so the private helpers always run under that lock.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitHubNodeCache {
	private static final Logger2 LOG = LogFactory.create("norterex.github");

	/**
	 * Query results are merged in here, and answers are then read back from this map rather than
	 * from the raw response.
	 */
	private final Map<String, GitHubNode> nodesById = new HashMap<>();
	/**
	 * An entry here stops a queried node with the same id from being used, unless the queried
	 * state is at least as recent.
	 */
	private final Map<String, GitHubNode> deletedNodes = new HashMap<>();

	/**
	 * Key of the repository last refreshed; when it changes, both the user and the repository are
	 * fetched again.
	 */
	private String repoKey;
	private boolean hasMore;
	@Nullable
	private Reviewer ref;
	@Nullable
	private RepositoryInfo repo;


	@NotNull
	public synchronized List<PullRequestNode> listInvolved() {
		// Keeps only open pull requests and sorts them by their base's sort order. A closed one,
		// or one where ref is neither author, assignee nor reviewer, is left out.
		return cachedOfType(PullRequestNode.class)
				.filter(n -> n.isOpen())
				.filter(pr -> ref == null ||
						Objects.equals(ref, pr.getAuthor()) ||
						pr.getAssignees().contains(ref) ||
						pr.getReviewers().contains(ref)
				)
				.sorted(Comparator.comparingLong(n -> n.getBase().getSortOrder()))
				.collect(Collectors.toList());
	}

	@Nullable
	public synchronized Reviewer getRef() {
		return ref;
	}

	@NotNull
	public synchronized List<GitHubNode> queryNodes(@NotNull CompareQuery query, @NotNull GitHubClient client) throws IOException, LicenseException {
		// Only one page is requested. Its items are merged into the cache first, and only then is
		// a result with more pages rejected.
		QueryPage result = client.queryPullRequests(query, null, null);

		List<GitHubNode> nodes = pruneRemoved(result.getItems());

		if (result.hasMore()) {
			throw new IOException("Query returns too many pull requests");
		}

		return nodes;
	}

	public synchronized void refresh(@Nullable Integer since, @NotNull GitHubClient client) throws IOException, LicenseException {
		RepositoryId node = client.getRepositoryId();
		String repoKey = client.getRepository().getKey();

		boolean repoChanged = !Objects.equals(repoKey, this.repoKey);
		// The current user is fetched when the repository changed or no user is known yet;
		// otherwise the earlier user is reused.
		Reviewer filterRef = repoChanged || this.ref == null
				? client.getCurrentUser()
				: this.ref;

		// Without a user, the key, flag, user and cached nodes are all reset, while repo keeps its
		// old value.
		if (filterRef == null) {
			this.repoKey = repoKey;
			this.hasMore = false;
			this.ref = null;
			this.nodesById.clear();
			return;
		}

		// The repository is fetched again when it changed, is unknown, or its id no longer matches
		// the client's.
		RepositoryInfo repo = repoChanged || this.repo == null || !Objects.equals(node, this.repo.getRepositoryId())
				? client.fetchRepository(FetchMode.DEFAULT)
				: this.repo;

		NodeFilter filter = NodeFilter.involvingRef(filterRef);
		QueryPage result = fetchPage(filter, since, client);

		List<PullRequestNode> nodes = new ArrayList<>(result.getItems());
		boolean hasMore = result.hasMore();

		// For a repository with a parent, a second page is fetched, and only pull requests whose
		// head lives in this repository are added.
		if (Nulls.map(repo, RepositoryInfo::getParentId) != null) {
			QueryPage result2 = fetchPage(filter, since, client);
			for (PullRequestNode n : (List<PullRequestNode>) result2.getItems()) {
				if (n.getHead().getRepositoryId().equals(node)) {
					nodes.add(n);
				}
			}
			// More pages exist if either query reported them.
			hasMore = hasMore || result2.hasMore();
		}

		this.repoKey = repoKey;
		this.hasMore = hasMore;
		this.ref = filterRef;
		this.repo = repo;
	}

	public synchronized QueryPage fetchPage(@Nullable NodeFilter filter, @Nullable Integer since, @NotNull GitHubClient client) throws IOException {
		QueryPage result = client.queryPullRequests(filter, null, since);

		List<PullRequestNode> nodes = new ArrayList<>(result.getItems());
		pruneRemoved(nodes);

		// Ids this query returned, used to find cached pull requests that it did not return.
		Set<String> ids = nodes.stream().map(n -> n.getId()).collect(Collectors.toSet());
		// re-check cached pull requests which were not returned by the query
		for (String id : (Set<String>) SetOps.difference(cachedOfType(PullRequestNode.class).map(n -> n.getId()).collect(Collectors.toSet()), ids)) {
			try {
				// If the check throws an IOException, the cached entry is left as it is and the
				// next id is tried.
				client.checkNode(id);
			}
			catch (IOException e) {
				continue;
			}

			try {
				pruneRemoved(Collections.singletonList(client.fetchNode(id)));
			}
			catch (NodeNotFoundException e) {
				// A node that can no longer be found is dropped from the cache.
				this.nodesById.remove(id);
			}
		}

		Predicate<PullRequestNode> predicate = n -> {
			// Only pull requests whose base is the client's repository pass, further narrowed by
			// the filter when one is given.
			if (!client.getRepositoryId().equals(n.getBase().getRepositoryId())) {
				return false;
			}
			return filter == null || filter.matches(n);
		};

		// The answer is built from the cache rather than the query, ordered by position, with
		// hasMore taken from the query.
		return new QueryPage(cachedOfType(PullRequestNode.class)
				.filter(predicate)
				.sorted(Comparator.comparingLong(OrderedNode::getPosition))
				.collect(Collectors.toList()), result.hasMore());
	}

	public synchronized List<StatusNode> fetchFiltered(@NotNull Set states, @NotNull Function queryMap, @Nullable Integer since, @NotNull GitHubClient client) throws QueryException {
		// Status nodes are merged into the cache first. They are then read back, keeping only the
		// requested states, ordered by index.
		mergeWithCache(client.queryStatuses(states, queryMap, null, since));

		return cachedOfType(StatusNode.class)
				.filter(ref -> states.contains(ref.getState()))
				.sorted(Comparator.comparingLong(OrderedItem::getIndex))
				.collect(Collectors.toList());
	}

	@NotNull
	public synchronized GitHubNode runQuery(@NotNull NodeQuery query, @NotNull GitHubClient client) throws IOException, LicenseException {
		GitHubNode node = (GitHubNode) query.run(client);

		// The node is stored directly, replacing any cached node with the same id whatever its
		// timestamp.
		nodesById.put(node.getId(), node);

		return node;
	}

	/**
	 * After merging, closed pull requests are removed from the cache but still returned. The
	 * identity check holds because merging leaves every returned node in the map under its id.
	 */
	private List pruneRemoved(List nodes) {
		List nodes2 = mergeWithCache(nodes);

		nodes2.forEach((Consumer<PullRequestNode>) node -> {
			if (!node.isOpen()) {
				Preconditions.check(this.nodesById.remove(node.getId()) == node);
			}
		});

		return nodes2;
	}

	/**
	 * If a cached node has timestamp 5 and the queried one has 3, the cached node is returned and
	 * kept. If the queried one has 7, it replaces the cached node. A node that is older than its
	 * deleted entry is left out of the result entirely.
	 */
	private List<GitHubNode> mergeWithCache(List<GitHubNode> nodes) {
		List<GitHubNode> result = new ArrayList<>();
		for (GitHubNode node : nodes) {
			String id = node.getId();

			GitHubNode deleted = this.deletedNodes.get(id);
			if (deleted != null && deleted.getUpdatedAt().after(node.getUpdatedAt())) {
				// do not replace deleted node with its older state
				LOG.debug("Preserving existing, deleted state for node '" + id + "' which seems to be equally recent as the queried state.");
				continue;
			}

			GitHubNode existing = this.nodesById.get(id);
			if (existing != null && (existing.getUpdatedAt().after(node.getUpdatedAt()))) {
				// if existing state is newer than that queried, don't override and use existing
				LOG.debug("Preserving existing, cached state for node '" + id + "' which seems to be more recent than queried state.");
				result.add(existing);
				continue;
			}

			result.add(node);
			this.nodesById.put(id, node);
		}

		return result;
	}

	@NotNull
	private <T> Stream<T> cachedOfType(@NotNull Class<T> type) {
		Stream<T> result = (Stream<T>) this.nodesById.values().stream().filter(node -> type.isInstance(node));

		return result;
	}
}
