/*
 * Runs queries about the signed-in user through QueryBuilder. Each method declares the fields it
 * wants along with reader callbacks, executes the query once on the client, and returns what the
 * callbacks collected. fetchRepositories gathers repositories from three connections into one list
 * with no duplicate names.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class GitHubUserApi {

	/**
	 * Page size for every paged connection, read once from settings when the class loads.
	 */
	private static final int PAGE_SIZE = Settings2.getInt("github.userApi.pageSize", 1, 100, 100);


	@NotNull
	private final GitHubApi client;

	public GitHubUserApi(@NotNull GitHubApi client) {
		this.client = client;
	}

	public String fetchLogin() throws IOException {
		Sink sink = new Sink();
		// The reader copies the viewer's login into the sink, which is read after execute returns.
		QueryResult result = QueryBuilder.root("query")
				.select("viewer")
				.mapped(c -> {
					Field login = c.field("login");
					return r -> r.get(login);
				}, sink)
				.build();

		this.client.execute(result);

		return (String)GitHubClient.getValue(sink);
	}

	public void queryOrganization(String login) {
		// Requests the organization's repository ids, but every reader discards its value, so
		// nothing is returned or kept.
		QueryResult result = QueryBuilder.root("query")
				.select("organization")
				.arguments(args -> {
					args.put("login", login);
				})
				.nodeSelector(o -> {
					o.select("repositories").connectionOf("nodes", true, nb -> {
						nb.field("id");
						return r -> null;
					});
					return r -> { };
				})
				.build();

		this.client.execute(result);
	}

	public List<RepositoryInfo> fetchRepositories() {
		List<RepositoryInfo> repositories = new ArrayList<>();
		Set<String> visited = new HashSet<>();

		// visited and repositories are shared by all three readers, so the first connection to
		// yield a name wins. Top repositories are requested first, ordered ascending by update
		// time.
		QueryResult result = QueryBuilder.root("query")
				.select("viewer")
				.nodeSelector(v -> {
					v.field("id");

					v.nodesWithPaging("topRepositories", PAGE_SIZE, "User", args -> {
						ArgumentsBuilder orderBy = args.nested("orderBy");
						orderBy.putLiteral("direction", "ASC");
						orderBy.putLiteral("field", "UPDATED_AT");
					}).onType("Repository").nodeSelector(r -> {
						FieldFunction fn = GitHubClient.repositoryReader(r, client.getHost());
						return dr -> addRepository(visited, repositories, fn, dr);
					});

					v.nodesWithPaging("repositories", PAGE_SIZE, "User", args -> {
						// Limits the list to repositories the viewer owns, collaborates on, or
						// reaches through organization membership.
						args.put("affiliations", "OWNER", "ORGANIZATION_MEMBER", "COLLABORATOR");
					}).onType("Repository").nodeSelector(r -> {
						FieldFunction fn = GitHubClient.repositoryReader(r, client.getHost());
						return dr -> addRepository(visited, repositories, fn, dr);
					});

					v.nodesWithPaging("organizations", PAGE_SIZE, "User", args -> {
					}).onType("Organization").nodeSelector(o -> {
						o.field("id");
						o.nodesWithPaging("repositories", PAGE_SIZE, "Organization", args -> {
						}).onType("Repository").nodeSelector(r -> {
							FieldFunction fn = GitHubClient.repositoryReader(r, client.getHost());
							return dr -> addRepository(visited, repositories, fn, dr);
						});
						return dr -> { };
					});

					return dr -> { };
				})
				.build();

		this.client.execute(result);

		return repositories;
	}

	/**
	 * Skips null results and names already seen, so a repository found in both top repositories
	 * and an organization is added only once.
	 */
	private static void addRepository(Set<String> visited, List<RepositoryInfo> repositories, FieldFunction fn, DataReader dr) {
		RepositoryInfo repo = (RepositoryInfo)fn.apply(dr);
		if (repo == null) {
			return;
		}
		if (!visited.add(repo.getName())) {
			return;
		}
		repositories.add(repo);
	}
}
