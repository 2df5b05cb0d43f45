/*
 * Implements the pull request operations for one GitHub repository. Each call that reaches GitHub
 * first builds a new GitHubSession from the repository reference and a ClientSession made by
 * GitHubSupport.createSession. The work then runs through the shared GitHubNodeCache, or directly
 * on the session. Failures are translated the same way everywhere: GitHubApiException and
 * IOException are logged and rethrown as GitException (only the first keeps the API message), and
 * LicenseException becomes AccessException. Null checks report the broken contract through
 * throwNullError using a numeric index.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import com.miratra.norterex.AppContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GitHubStatusSource implements PullRequestOperations {
	@NotNull
	private final HeadInfo source;
	@NotNull
	private final ProviderSpec repo;
	@NotNull
	private final ProviderAccount client;
	/**
	 * Shared node cache used by fetchPage, fetchAll and runRequest. Whatever it stores lasts
	 * across calls and across the sessions built for them.
	 */
	@NotNull
	private final GitHubNodeCache api;
	@NotNull
	private final AppContext context;
	@NotNull
	private final Callback settings;

	public GitHubStatusSource (@NotNull final HeadInfo source, @NotNull final ProviderSpec repo, @NotNull final ProviderAccount client, @NotNull final GitHubNodeCache api, @NotNull final AppContext context, @NotNull final Callback settings) {
		if (source == null) {
			throwNullError(0);
		}
		if (repo == null) {
			throwNullError(1);
		}
		if (client == null) {
			throwNullError(2);
		}
		if (api == null) {
			throwNullError(3);
		}
		if (context == null) {
			throwNullError(4);
		}
		if (settings == null) {
			throwNullError(5);
		}
		this.source = source;
		this.repo = repo;
		this.client = client;
		this.api = api;
		this.context = context;
		this.settings = settings;
	}

	@NotNull
	@Override
	public ProviderSpec getRepo () {
		final ProviderSpec repo = this.repo;
		if (repo == null) {
			throwNullError(6);
		}
		return repo;
	}

	@NotNull
	private ClientSession createAuthorization () throws AccessException {
		// Called once per request, so every request gets its own authorization. It is always
		// called outside the try blocks below, so an AccessException it throws reaches the caller
		// unwrapped.
		final ClientSession result = GitHubSupport.createSession(this.client, this.context, this.settings);
		if (result == null) {
			throwNullError(7);
		}
		return result;
	}

	@NotNull
	@Override
	public Request createClient () {
		final Request result = this.context.newRequest(this.source, 0, true, this.settings);
		if (result == null) {
			throwNullError(8);
		}
		return result;
	}

	@NotNull
	@Override
	public Reviewer fetchPullRequest () throws GitException {
		// Goes through runWithToken, which calls the lambda directly on the session and bypasses
		// the node cache. The untyped result is cast here.
		final Reviewer result = (Reviewer)this.runWithToken(session -> session.fetchPullRequest());
		if (result == null) {
			throwNullError(9);
		}
		return result;
	}

	@NotNull
	@Override
	public List fetchPullRequests () throws GitException {
		final List result = (List)this.runWithToken(session -> session.fetchPullRequests());
		if (result == null) {
			throwNullError(10);
		}
		return result;
	}

	@NotNull
	@Override
	public List fetchPage (@NotNull final CompareQuery query) throws GitException {
		if (query == null) {
			throwNullError(11);
		}
		// The session is built before the try block, so failures while authorizing are not logged
		// or converted by the handlers below.
		final GitHubSession session = new GitHubSession((RepoRef)this.repo.getRepoRef(), this.createAuthorization());

		List result;
		try {
			result = this.api.queryNodes(query, session);
		}
		catch (GitHubApiException e) {
			GitHubSupport.LOG.e(e.getMessage(), e);
			throw new GitException("GitHub request failed", e.getMessage());
		}
		catch (IOException e2) {
			GitHubSupport.LOG.e(e2.getMessage(), e2);
			throw new GitException("Connection to GitHub failed");
		}
		catch (LicenseException e3) {
			throw new AccessException(e3);
		}
		if (result == null) {
			throwNullError(12);
		}
		return result;
	}

	@Nullable
	@Override
	public LicenseResult fetchAll () throws GitException {
		final GitHubSession session = new GitHubSession((RepoRef)this.repo.getRepoRef(), this.createAuthorization());

		try {
			// Refreshes the cache with a null argument and then reads the ref it holds. A null ref
			// makes the method return null, which its @Nullable contract allows.
			this.api.refresh((Integer)null, session);
			final Reviewer result = this.api.getRef();
			if (result != null) {
				return new LicenseResult(this.api.listInvolved(), result);
			}
			return null;
		}
		catch (GitHubApiException e) {
			GitHubSupport.LOG.e(e.getMessage(), e);
			throw new GitException("GitHub request failed", e.getMessage());
		}
		catch (IOException e2) {
			GitHubSupport.LOG.e(e2.getMessage(), e2);
			throw new GitException("Connection to GitHub failed");
		}
		catch (LicenseException e3) {
			throw new AccessException(e3);
		}
	}

	@NotNull
	@Override
	public PullRequest createPullRequest (@NotNull final RefName sourceRef, @NotNull final RefName targetRef, @NotNull final String title, @Nullable final String description, @Nullable final Reviewer reviewer, final boolean flag) throws GitException {
		if (sourceRef == null) {
			throwNullError(13);
		}
		if (targetRef == null) {
			throwNullError(14);
		}
		if (title == null) {
			throwNullError(15);
		}
		// Fails before any network call if either ref has no full name, even though only the short
		// names are sent to GitHub.
		Preconditions.checkNotNull(sourceRef.getFullName());
		Preconditions.checkNotNull(targetRef.getFullName());
		final PullRequest result = this.runRequest(session -> {
			// The reviewer is assigned in the same session right after creation. The returned
			// request replaces the first one, so the caller gets the version that includes the
			// reviewer.
			PullRequest request = session.createPullRequest((RepoRef)this.repo.getRepoRef(), sourceRef.getShortName(), targetRef.getShortName(), title, description, flag);
			if (reviewer != null) {
				request = session.assignReviewer(request, reviewer);
			}
			return request;
		});
		if (result == null) {
			throwNullError(16);
		}
		return result;
	}

	@Override
	public void approve (@NotNull final PullRequest pullRequest) throws GitException {
		if (pullRequest == null) {
			throwNullError(17);
		}
		// The PullRequest that runRequest returns is discarded. Approval only reports failure,
		// through the exceptions of runRequest.
		this.runRequest(session -> session.approve(pullRequest));
	}

	@Override
	public void reject (@NotNull final PullRequest pullRequest) throws GitException {
		if (pullRequest == null) {
			throwNullError(18);
		}
		this.runRequest(session -> session.reject(pullRequest));
	}

	/**
	 * Unlike runWithToken, this passes the call to the node cache's runQuery, so the query goes
	 * through the shared cache. The result is cast to PullRequest.
	 */
	private PullRequest runRequest (final ApiCall call) throws GitException {
		final GitHubSession session = new GitHubSession((RepoRef)this.repo.getRepoRef(), this.createAuthorization());

		try {
			final PullRequest result = (PullRequest)this.api.runQuery(call, session);
			return result;
		}
		catch (GitHubApiException e) {
			GitHubSupport.LOG.e(e.getMessage(), e);
			throw new GitException("GitHub request failed", e.getMessage());
		}
		catch (IOException e2) {
			GitHubSupport.LOG.e(e2.getMessage(), e2);
			throw new GitException("Connection to GitHub failed");
		}
		catch (LicenseException e3) {
			throw new AccessException(e3);
		}
	}

	/**
	 * Uses the same error translation as runRequest but runs the call directly on a fresh session.
	 */
	private Object runWithToken (final ApiCall call) throws GitException {
		final GitHubSession session = new GitHubSession((RepoRef)this.repo.getRepoRef(), this.createAuthorization());

		try {
			final Object result = call.run(session);
			return result;
		}
		catch (GitHubApiException e) {
			GitHubSupport.LOG.e(e.getMessage(), e);
			throw new GitException("GitHub request failed", e.getMessage());
		}
		catch (IOException e2) {
			GitHubSupport.LOG.e(e2.getMessage(), e2);
			throw new GitException("Connection to GitHub failed");
		}
		catch (LicenseException e3) {
			throw new AccessException(e3);
		}
	}

	// Reports a violated @NotNull contract.
	private static void throwNullError (final int n) {
		// Indices 6, 7, 8, 9, 10, 12 and 16 mark return-value checks; they produce an
		// IllegalStateException with no format argument. Every other index marks a parameter check
		// and produces an IllegalArgumentException naming the zero-based argument position. For
		// example, n = 14 (targetRef) gives "Argument 1 for @NotNull parameter must not be null",
		// and the default "0" covers source, query, sourceRef and pullRequest.
		final String s = (n == 6 || n == 7 || n == 8 || n == 9 || n == 10 || n == 12 || n == 16) ? "@NotNull method must not return null" : "Argument %s for @NotNull parameter must not be null";
		final Object[] array = new Object[(n == 6 || n == 7 || n == 8 || n == 9 || n == 10 || n == 12 || n == 16) ? 0 : 1];
		switch (n) {
			case 1:
			case 14: {
				array[0] = "1";
				break;
			}
			case 2:
			case 15: {
				array[0] = "2";
				break;
			}
			case 3: {
				array[0] = "3";
				break;
			}
			case 4: {
				array[0] = "4";
				break;
			}
			case 5: {
				array[0] = "5";
				break;
			}
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 12:
			case 16: {
				break;
			}
			default: {
				array[0] = "0";
				break;
			}
		}
		final String format = String.format(s, array);
		throw (RuntimeException)((n == 6 || n == 7 || n == 8 || n == 9 || n == 10 || n == 12 || n == 16) ? new IllegalStateException(format) : new IllegalArgumentException(format));
	}
}
