/*
 * Adds a comment to a Bitbucket pull request in three steps. run casts the hosting instance and
 * calls addCommentTo, which opens an authenticated session with createSession and passes it to the
 * subclass's addComment. The static helpers find Bitbucket settings by checking the repository's
 * remote URLs against the hosts the credential store holds for "bitbucket". Beyond the context
 * given to the constructor, the class keeps no state.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class BitbucketCommentBase implements HostingAction {
	/**
	 * Supplies the credential store, authentication store, proxy settings and connection factory
	 * that are used whenever a session is opened.
	 */
	private final HostingContext context;


	/**
	 * Reports whether detection finds a configuration at all. It passes false as the last detect
	 * argument, where findConfig and createSession pass true.
	 */
	public static boolean isConfigured(@NotNull RepositoryContext repository, @NotNull HostingContext context) {
		return BitbucketConfiguration.detect(repository.getRemoteUrls(), bitbucketHosts(context), false) != null;
	}

	private static Set<String> bitbucketHosts(HostingContext context) {
		return context.getCredentialStore().getHosts("bitbucket");
	}

	@Nullable
	public static BitbucketConfiguration findConfig(@NotNull RepositoryContext repository, @NotNull HostingContext context) {
		return BitbucketConfiguration.detect(repository.getRemoteUrls(), bitbucketHosts(context), true);
	}

	@NotNull
	public static LicenseResult createSession(boolean explicitRequest, @NotNull HostingContext context, @NotNull RepositoryContext repository, @NotNull BitbucketInstance bitbucketInstance, @NotNull Callback authRequest)
		throws GitException
	{
		Set<String> hosts = bitbucketHosts(context);

		BitbucketConfiguration config = BitbucketConfiguration.detect(repository.getRemoteUrls(), hosts, true);
		if (config == null) throw new GitException("Bitbucket configuration could not be detected.");

		InstanceConfig instance = null;
		List<InstanceConfig> instances = config.getInstances();
		// The loop has no break, so if several instances equal the requested one, the last of them
		// is kept.
		for (InstanceConfig i : instances) {
			if (i.getInstance().equals(bitbucketInstance)) instance = i;
		}

		// When the requested instance is absent, the first detected instance is used instead, so
		// requesting C from [A, B] picks A. With no instances at all, the in-memory configuration
		// is treated as stale and the call fails.
		if (instance == null) {
			if (instances.size() <= 0) {
				throw new GitException("In-memory Bitbucket configuration seems to be outdated, please Refresh.");
			}
			instance = (InstanceConfig)config.getInstances().get(0);
		}

		BitbucketSettings bitbucketConfig = ((InstanceConfig)Preconditions.notNull(instance)).getConfig();

		RepositoryUrl repositoryUrl = bitbucketConfig.getUrl();

		// Credentials are looked up by the configured URL, not the remote URL. The pair's second
		// element is used below both as the credentials request and as the key under which updated
		// credentials are stored.
		LicenseResult licenseResult = BitbucketConfiguration.detectCredentials(bitbucketConfig.getUrl(), hosts, true);
		if (licenseResult == null) throw new GitException("Bitbucket configuration for '" + repositoryUrl + "' could not be detected.");

		CredentialStore ls = context.getCredentialStore();

		// explicitRequest and authRequest go to the credential store along with the request;
		// addCommentTo always passes true.
		BitbucketCredentials license = (BitbucketCredentials)ls.getCredentials((CredentialsRequest)licenseResult.second, explicitRequest, authRequest);
		String myName = license.getUserName();
		String myPassword = license.getPassword();
		// Both a user name and a password must be present before any connection is built.
		if (myName == null || myPassword == null) {
			throw new GitException("Bitbucket credentials are not yet configured.");
		}
		ApiLocation ui = BitbucketConfiguration.getApiLocation(license);
		AuthenticationRequester authenticationRequester = new AuthenticationRequester(context.getAuthenticationStore(), authRequest);
		// The last argument writes the same credentials object back to the store under the key
		// found above, whenever the connection invokes it.
		BitbucketConnection session = BitbucketClient.createConnection(license, context.getProxySettings(), authenticationRequester,
				context.getConnectionFactory(), authRequest, () -> ls.updateCredentials((CredentialsKey)licenseResult.second, license));
		BitbucketClient bitbucket = new BitbucketClient(ui, session, context.getConnectionFactory(), authenticationRequester, context.getProxySettings(), authRequest);

		// Returns the session paired with the user name; callers read them as first and second.
		return new LicenseResult(new BitbucketSession(bitbucketInstance, bitbucket, license), myName);

	}


	protected BitbucketCommentBase(@NotNull HostingContext context) {
		this.context = context;
	}

	public void addCommentTo(@NotNull RepositoryContext repository, @NotNull BitbucketInstance bitbucketInstance, @NotNull Request refreshTask, @NotNull TaskMonitor monitor, @NotNull ViewSupport viewUtil, @NotNull UiFactory uiFactory, @NotNull OperationCache cache, @NotNull CancelFlag cancelFlag, @NotNull Callback authRequest)
			throws GitException
	{
		// A fresh session is opened on every call, and nothing is kept between comments.
		LicenseResult license = createSession(true, this.context, repository, bitbucketInstance, authRequest);

		addComment(repository.getViewHost(), (BitbucketSession)license.first, refreshTask, monitor, viewUtil, uiFactory, cache, cancelFlag, authRequest);
	}

	/**
	 * Subclass hook that posts the comment using an already authenticated session; addCommentTo
	 * takes the view host from the repository.
	 */
	protected abstract void addComment(
			@NotNull ViewHost viewHost,
			@NotNull BitbucketSession bitbucket,
			@NotNull Request refreshTask,
			@NotNull TaskMonitor monitor,
			@NotNull ViewSupport viewUtil,
			@NotNull UiFactory uiFactory,
			@NotNull OperationCache cache,
			@NotNull CancelFlag cancelFlag,
			@NotNull Callback authRequest)
		throws GitException;


	@Override
	public void run(@NotNull RepositoryContext repository, @NotNull HostingInstance instance, @NotNull Request refreshTask, @NotNull TaskMonitor monitor, @NotNull ViewSupport viewUtil, @NotNull UiFactory uiFactory, @NotNull OperationCache cache, @NotNull CancelFlag cancelFlag, @NotNull Callback authRequest)
			throws GitException
	{
		addCommentTo(repository, (BitbucketInstance)instance, refreshTask, monitor, viewUtil, uiFactory, cache, cancelFlag, authRequest);
	}
}
