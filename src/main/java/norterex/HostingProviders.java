/*
 * Finds the pull-request service of a repository: a GitHub account matched by GitHubSupport.lookup
 * wins, otherwise the first instance of a Bitbucket configuration found for the repository's
 * remote URLs is used. The same lookup serves three callers: createOperations hands out the
 * service, getProvider wraps it as a pull-request creator, and providerFor returns a source of
 * open pull requests that queries only when it is called. GitHub node caches live in a concurrent
 * map keyed by work tree, so the services of one repository share one cache.
 */
package norterex;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.miratra.norterex.AppContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The hosting provider registry: for a repository whose remote belongs to a GitHub or Bitbucket account of
 * hosting-providers.yml, the pull-request service of that account; GitHub node caches are kept per repository.
 */
public final class HostingProviders implements CacheFactory, ProviderRegistry {
  @NotNull private final AppContext app;
  @NotNull private final HostingContext hostingContext;
  @NotNull private final Callback callback;
  private final Map<Path, GitHubNodeCache> caches = new ConcurrentHashMap<>();

  public HostingProviders(@NotNull AppContext app, @NotNull HostingContext hostingContext, @NotNull Callback callback) {
    this.app = app;
    this.hostingContext = hostingContext;
    this.callback = callback;
  }

  @Override
  public GitHubNodeCache create(@NotNull ViewHost viewHost) {
    final Path workTree = viewHost.getWorkTree();
    // A repository without a work tree is keyed by the empty path, so all such repositories share
    // one cache; computeIfAbsent makes concurrent callers for one path get the same instance.
    return caches.computeIfAbsent(workTree != null ? workTree : Paths.get(""), path -> new GitHubNodeCache());
  }

  // null when no account covers the repository's remotes
  @Nullable
  public PullRequestService createOperations(@NotNull RepoData repository) {
    return createOperations(repository.getHeadInfo());
  }

  // the service of the repository a window shows, null when none or no account covers it
  @Nullable
  public static PullRequestService forWindow(@NotNull UiContext context) {
    // A window without head info gets null without touching any registry; otherwise the
    // application's shared registry does the lookup.
    final HeadInfo head = context.getHeadInfo(false);
    return head != null ? AppContext.getInstance().getHostingProviders().createOperations(head) : null;
  }

  @Nullable
  public PullRequestService createOperations(@NotNull HeadInfo head) {
    final CacheKey github = GitHubSupport.lookup(head, app.getCredentials());
    if (github != null) {
      // The casts rely on the GitHub lookup returning a key whose account and spec are the GitHub
      // types.
      final ProviderAccount account = (ProviderAccount)github.account;
      final RepoRef repository = (RepoRef)((ProviderSpec)github.spec).getRepoRef();
      // The status source gets this repository's cache through create, while the session comes
      // from a supplier, which builds a new GitHubSession each time it is called.
      return new GitHubPullRequestService(new GitHubStatusSource(head, (ProviderSpec)github.spec, account, create(head::getWorkTree), app, callback),
        () -> new GitHubSession(repository, GitHubSupport.createSession(account, app, callback)));
    }
    try {
      // The Bitbucket lookup is given every URL of every remote, as remoteUrls collects them.
      final RepositoryContext context = new RepositoryContext(head::getWorkTree, remoteUrls(head));
      final BitbucketConfiguration config = BitbucketCommentBase.findConfig(context, hostingContext);
      if (config == null) {
        return null;
      }
      // Only the first configured instance is used; the result's first element is the session and
      // its second is handed to the service as a string.
      final LicenseResult session = BitbucketCommentBase.createSession(false, hostingContext, context, config.getInstances().get(0).getInstance(), callback);
      return new BitbucketPullRequestService((BitbucketSession)session.first, (String)session.second);
    }
    catch (GitException e) {
      // A GitException while finding the configuration or opening the session is logged as a
      // warning and answered with null, the same as a repository no account covers.
      GitHubSupport.LOG.warn("No Bitbucket session: " + e.getMessage());
      return null;
    }
  }

  @Override
  public @Nullable HostingProvider getProvider(@NotNull HeadInfo head) {
    // A provider exists only when a service does; the submitter it returns calls createPullRequest
    // on that service, so the request is made only when the submitter is invoked.
    final PullRequestService service = createOperations(head);
    return service == null ? null : (target, source, title, description, reviewer, draft) ->
      () -> service.createPullRequest(target, source, title, description, reviewer, draft);
  }

  // where the branches view gets the repository's open pull requests from; null when no account covers it
  @Nullable
  public RepoProvider providerFor(@NotNull HeadInfo head) {
    // Without a location there is nothing to match the remotes' URLs against, so no provider is
    // returned.
    final RepoLocation location = head.getLocation();
    if (location == null) {
      return null;
    }
    // The remote and the GitHub account are resolved now, outside the lambdas; the pull requests
    // themselves are fetched only when the returned provider is called.
    final String remote = remoteOf(head, location);
    final CacheKey github = GitHubSupport.lookup(head, app.getCredentials());
    if (github != null) {
      final ProviderAccount account = (ProviderAccount)github.account;
      final RepoRef repository = (RepoRef)((ProviderSpec)github.spec).getRepoRef();
      return () -> {
        // Each call of the provider opens a new session.
        final GitHubSession session = new GitHubSession(repository, GitHubSupport.createSession(account, app, callback));
        final List<PullRequest> result = new ArrayList<>();
        try {
          for (Object item : session.queryPullRequests(null, null, null).getItems()) {
            final PullRequest pullRequest = (PullRequest)item;
            // the head is in this repository: it is the remote's branch
            if (remote != null && pullRequest.getHead() != null && pullRequest.getHead().getRepositoryId().equals(repository.getHostedId())) {
              // Pull requests whose head lives in another repository are still listed, only
              // without a remote.
              pullRequest.setRemote(new RemoteName(remote));
            }
            result.add(pullRequest);
          }
        }
        catch (Exception e) { // the GraphQL connection also throws its IOException unchecked
          // Any exception becomes a GitException carrying its message; String.valueOf turns a null
          // message into the text "null".
          throw new GitException("GitHub request failed", String.valueOf(e.getMessage()));
        }
        return result;
      };
    }
    // On the Bitbucket side the configuration and session are looked up on each call; a repository
    // without Bitbucket configuration gives an empty list, while a GitException from the lookup
    // reaches the caller.
    return () -> {
      final RepositoryContext context = new RepositoryContext(head::getWorkTree, remoteUrls(head));
      final BitbucketConfiguration config = BitbucketCommentBase.findConfig(context, hostingContext);
      if (config == null) {
        return new ArrayList<>();
      }
      final LicenseResult session = BitbucketCommentBase.createSession(false, hostingContext, context, config.getInstances().get(0).getInstance(), callback);
      final List<PullRequest> result = new ArrayList<>();
      for (BitbucketPullRequest pullRequest : ((BitbucketSession)session.first).fetchPullRequests()) {
        // The head id is parsed from the first entry of the commit list, so a pull request without
        // commits is skipped; for commits [c1, c2] the head is c1.
        if (pullRequest.getCommits().isEmpty()) {
          continue;
        }
        result.add(new PullRequest(String.valueOf(pullRequest.getId()), remote != null ? new RemoteName(remote) : null,
          new PullRequestRef(RefName.of(pullRequest.getFromBranch()), IdSources.parse(pullRequest.getCommits().get(0))), pullRequest.getTitle(), true,
          null, null, null));
      }
      return result;
    };
  }

  // the remote whose URL names the location
  @Nullable
  private static String remoteOf(@NotNull HeadInfo head, @NotNull RepoLocation location) {
    // A remote matches when its URL parses to a location with the same host and path; remotes are
    // tried in config order and the first match wins.
    final org.eclipse.jgit.lib.Config config = head.getRepo().repo.getConfig();
    for (String remote : config.getSubsections("remote")) {
      final RepoLocation other = RepoLocation.of(config.getString("remote", remote, "url"));
      if (other != null && other.getPath().equals(location.getPath()) && other.getHost().equals(location.getHost())) {
        return remote;
      }
    }
    return null;
  }

  @NotNull
  private static List<String> remoteUrls(@NotNull HeadInfo head) {
    // One remote can hold several url entries; all of them are added, remote by remote.
    final org.eclipse.jgit.lib.Config config = head.getRepo().repo.getConfig();
    final List<String> urls = new ArrayList<>();
    for (String remote : config.getSubsections("remote")) {
      urls.addAll(java.util.Arrays.asList(config.getStringList("remote", remote, "url")));
    }
    return urls;
  }
}
