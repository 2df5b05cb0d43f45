/*
 * Supplies commit statuses from the Jenkins job found for the repository location and the
 * configured endpoint. create returns null when the head info, its location or the job lookup is
 * missing. resolve checks authorization against the job URL using user name and token credentials.
 * Then, while holding the shared map's lock, it reuses or creates the JenkinsBuildFetcher kept for
 * the repository path, fetches builds for the requested refs and stores a JenkinsBuildStatus under
 * each build's ref. The second map of the returned result is always empty.
 */
package norterex;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class JenkinsStatusSource implements StatusOperations {

	private final Path repoPath;
	private final JenkinsJob client;

	@NotNull
	private final Map cache;
	@NotNull
	private final ProviderConfig config;
	private final Callback settings;

	@Nullable
	public static JenkinsStatusSource create (@Nullable final HeadInfo headInfo, @NotNull final Map cache,
											  @NotNull final ProviderConfig config, @NotNull final Callback settings) {
		if (cache == null) {
			throwNullError(0);
		}
		if (config == null) {
			throwNullError(1);
		}
		if (settings == null) {
			throwNullError(2);
		}
		if (headInfo == null) {
			return null;
		}
		final RepoLocation location = headInfo.getLocation();
		if (location == null) {
			return null;
		}
		final JenkinsJob client = JenkinsJob.of(location, config.getEndpoint());
		if (client == null) {
			return null;
		}
		return new JenkinsStatusSource(headInfo.getPath(), client, config, cache, settings);
	}

	private JenkinsStatusSource (final Path repoPath, final JenkinsJob client, @NotNull final ProviderConfig config, @NotNull final Map cache, final Callback settings) {
		if (config == null) {
			throwNullError(3);
		}
		if (cache == null) {
			throwNullError(4);
		}
		this.repoPath = repoPath;
		this.client = client;
		this.config = config;
		this.cache = cache;
		this.settings = settings;
	}

	@Override
	@NotNull
	public ServiceUrl getRepository () {
		final ServiceUrl url = this.client.getUrl();
		if (url == null) {
			throwNullError(5);
		}
		return url;
	}

	@Override
	@NotNull
	public LicenseResult resolve (@NotNull final Set<BranchKey> refs, @NotNull final Set<BranchKey> additionalRefs, @NotNull final NoOpListener listener) throws AccessException {
		if (refs == null) {
			throwNullError(6);
		}
		if (additionalRefs == null) {
			throwNullError(7);
		}
		if (listener == null) {
			throwNullError(8);
		}
		// A new connection is built on every call. An unauthorized connection raises
		// AccessException before the shared map is locked or touched.
		final ServerConnection conn = new ServerConnection(ServerUrl.of(this.client.getUrl().toString()),
				"Jenkins", AuthMode.userNameToken, this.config.getCredentials(), this.settings);
		if (!conn.isAuthorized()) {
			throw new AccessException();
		}
		final LicenseResult result;
		synchronized (this.cache) {
			// Keyed by repository path, so every source for the same path shares one fetcher and
			// whatever it keeps between fetches.
			JenkinsBuildFetcher fetcher = (JenkinsBuildFetcher)this.cache.get(this.repoPath);
			if (fetcher == null) {
				fetcher = JenkinsBuildFetcher.create((ClientFactory)this.config.getClientFactory());
				this.cache.put(this.repoPath, fetcher);
			}
			final ResultMap map = ResultMap.create();
			fetcher.fetch(this.client, conn, refs.stream().map(RefMapper::toRef).collect(Collectors.toSet()), listener)
					.forEach(build -> map.put(build.getRef(), new JenkinsBuildStatus(this, build)));
			result = new LicenseResult(map, ResultMap.create());
		}
		if (result == null) {
			throwNullError(9);
		}
		return result;
	}

	/**
	 * Package-visible so that JenkinsBuildStatus can use it. Unlike the other providers, a state
	 * outside the four known values throws UncheckedException instead of mapping to other.
	 */
	static CheckState toStatus (@NotNull final JenkinsState state) {
		if (state == null) {
			throwNullError(10);
		}
		if (state == JenkinsState.success) {
			return CheckState.success;
		}
		if (state == JenkinsState.failure) {
			return CheckState.failure;
		}
		if (state == JenkinsState.pending) {
			return CheckState.pending;
		}
		if (state == JenkinsState.other) {
			return CheckState.other;
		}
		throw new UncheckedException();
	}

	// Reports a violated @NotNull contract.
	private static void throwNullError (final int n) {
		// Indices 5 and 9 are return checks and give IllegalStateException. The rest name the
		// argument position in the method that failed; for example, n = 4 is cache, the fourth
		// constructor parameter, and gives "Argument 3".
		final String s = (n == 5 || n == 9) ? "@NotNull method must not return null" : "Argument %s for @NotNull parameter must not be null";
		final Object[] array = new Object[(n == 5 || n == 9) ? 0 : 1];
		switch (n) {
			case 1:
			case 3:
			case 8: {
				array[0] = "2";
				break;
			}
			case 4:
			case 2: {
				array[0] = "3";
				break;
			}
			case 6:
			case 10: {
				array[0] = "0";
				break;
			}
			case 5:
			case 9: {
				break;
			}
			default: {
				array[0] = "1";
				break;
			}
		}
		final String format = String.format(s, array);
		throw (RuntimeException)((n == 5 || n == 9) ? new IllegalStateException(format) : new IllegalArgumentException(format));
	}
}
