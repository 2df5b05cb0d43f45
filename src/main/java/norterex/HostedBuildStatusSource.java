/*
 * Supplies commit statuses for a hosted repository by delegating to a NodeCache. One cache is kept
 * per repository and account, in a map that callers share. create turns the head into a spec and
 * account pair through GitHubSupport.lookup, and returns null when the lookup or the location is
 * missing. resolve opens a session, then gets or creates the cache entry while holding the map's
 * lock and resolves the refs. It then wraps both halves of the result into HostedBuildStatus
 * objects.
 */
package norterex;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.miratra.norterex.AppContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class HostedBuildStatusSource implements StatusOperations {
	@NotNull
	private final ProviderSpec repository;
	@NotNull
	private final ProviderAccount remoteRepo;
	@NotNull
	private final RepoLocator locator;
	@NotNull
	private final Map cache;
	@NotNull
	private final AppContext context;
	@NotNull
	private final Callback settings;

	@Nullable
	public static HostedBuildStatusSource create (@Nullable HeadInfo headInfo, @NotNull final Map cache, @NotNull final AppContext context, @NotNull final Callback settings) {
		if (cache == null) {
			throwNullError(0);
		}
		if (context == null) {
			throwNullError(1);
		}
		if (settings == null) {
			throwNullError(2);
		}
		final CacheKey key = GitHubSupport.lookup(headInfo, context.getCredentials());
		if (key == null) {
			return null;
		}
		final RepoLocation location = headInfo.getLocation();
		if (location == null) {
			return null;
		}
		final RepoLocator locator = RepoLocator.of(location);
		return new HostedBuildStatusSource((ProviderSpec)key.spec, (ProviderAccount)key.account, locator, cache, context, settings);
	}

	public HostedBuildStatusSource (@NotNull final ProviderSpec repository, @NotNull final ProviderAccount remoteRepo, @NotNull final RepoLocator locator, @NotNull final Map cache, @NotNull final AppContext context, @NotNull final Callback settings) {
		if (repository == null) {
			throwNullError(3);
		}
		if (remoteRepo == null) {
			throwNullError(4);
		}
		if (locator == null) {
			throwNullError(5);
		}
		if (cache == null) {
			throwNullError(6);
		}
		if (context == null) {
			throwNullError(7);
		}
		if (settings == null) {
			throwNullError(8);
		}
		this.repository = repository;
		this.remoteRepo = remoteRepo;
		this.locator = locator;
		this.cache = cache;
		this.context = context;
		this.settings = settings;
	}

	@Override
	@NotNull
	public ServiceUrl getRepository () {
		// When the account has no explicit URL, one is built from its host alone. Either way the
		// repository name is then appended as a path segment.
		ServiceUrl url = this.remoteRepo.getUrl();
		if (url == null) {
			url = UrlBuilder.of(UrlParser.parse(this.remoteRepo.getHost())).build();
		}
		final ServiceUrl resolved = ServiceUrl.appendPath(url, ((RepoRef)this.repository.getRepoRef()).getName());
		if (resolved == null) {
			throwNullError(9);
		}
		return resolved;
	}

	@Override
	@NotNull
	public LicenseResult resolve (@NotNull final Set<BranchKey> refs, @NotNull final Set<BranchKey> additionalRefs, @NotNull final NoOpListener listener) throws GitException {
		if (refs == null) {
			throwNullError(10);
		}
		if (additionalRefs == null) {
			throwNullError(11);
		}
		if (listener == null) {
			throwNullError(12);
		}
		// The session is created before taking the map lock, so authorization never runs while
		// other resolve calls are blocked.
		final ClientSession session = GitHubSupport.createSession(this.remoteRepo, this.context, this.settings);
		final RepoRef repoRef = (RepoRef)this.repository.getRepoRef();
		final LicenseResult result;
		// Holding the map's lock while checking for an entry and creating one stops two concurrent
		// calls from each building a cache for the same key. Because the lock is held through
		// resolution as well, all resolve calls that share this map run one at a time.
		synchronized (this.cache) {
			// The key combines the repository reference with the account key, so two accounts on
			// the same repository get separate caches.
			final ClientKey key = new ClientKey(repoRef, this.remoteRepo.getKey());
			NodeCache cache = (NodeCache)this.cache.get(key);
			// A freshly created cache is stored back into the map so later calls share it.
			if (cache == null) {
				cache = NodeCache.create(repoRef, session, (ClientFactory)this.context.getClientFactory());
				this.cache.put(key, cache);
			}
			// The requested refs are converted with RefMapper.toRef into a set. additionalRefs is
			// passed through unchanged.
			result = cache.resolve(repoRef, session, refs.stream().map(RefMapper::toRef).collect(Collectors.toSet()), additionalRefs, this.locator, listener);
		}
		// Wrapping happens after the lock is released, since it only touches the returned maps.
		return new LicenseResult(wrapStatuses((ResultMap)result.first), wrapStatuses((ResultMap)result.second));
	}

	// Wraps every build entry of each ref into a commit status.
	private static ResultMap wrapStatuses (final ResultMap statuses) {
		final ResultMap result = ResultMap.create();
		for (final Object ref : statuses.keys()) {
			final Collection<HostedBuildInfo> values = statuses.valuesOf(ref);
			// The build entries of each ref are collected into a set before being stored under
			// that ref.
			result.putAll(ref, (Collection)values.stream().map(info -> new HostedBuildStatus(info)).collect(Collectors.toSet()));
		}
		return result;
	}

	/**
	 * Maps success, failure and pending one to one. Any other non-null build state becomes
	 * CheckState.other.
	 */
	private static CheckState toStatus (@NotNull final BuildState state) {
		if (state == null) {
			throwNullError(13);
		}
		if (state == BuildState.success) {
			return CheckState.success;
		}
		if (state == BuildState.failure) {
			return CheckState.failure;
		}
		if (state == BuildState.pending) {
			return CheckState.pending;
		}
		return CheckState.other;
	}

	// Reports a violated @NotNull contract.
	private static void throwNullError (final int n) {
		// Only index 9, the return check in getRepository, yields an IllegalStateException. Other
		// indices give the zero-based argument position; for example, n = 12 (listener) gives
		// "Argument 2".
		final String s = (n == 9) ? "@NotNull method must not return null" : "Argument %s for @NotNull parameter must not be null";
		final Object[] array = new Object[(n == 9) ? 0 : 1];
		switch (n) {
			case 1:
			case 5:
			case 12: {
				array[0] = "2";
				break;
			}
			case 2:
			case 6: {
				array[0] = "3";
				break;
			}
			case 3:
			case 10:
			case 13: {
				array[0] = "0";
				break;
			}
			case 7: {
				array[0] = "4";
				break;
			}
			case 8: {
				array[0] = "5";
				break;
			}
			case 9: {
				break;
			}
			default: {
				array[0] = "1";
				break;
			}
		}
		final String format = String.format(s, array);
		throw (RuntimeException)((n == 9) ? new IllegalStateException(format) : new IllegalArgumentException(format));
	}
}
