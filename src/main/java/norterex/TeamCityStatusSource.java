/*
 * Supplies commit statuses from TeamCity builds that match the repository location and the
 * configured endpoint. create returns null when the head info, its location or the locator lookup
 * is missing. resolve authorizes with token credentials and builds a new TeamCityBuildFetcher for
 * each call, using the build type id and options from the config. It fetches builds by ref name
 * and stores each status under its ref. IOException is rethrown as GitException and
 * LicenseException as AccessException; the second map of the result is always empty.
 */
package norterex;

import java.io.IOException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TeamCityStatusSource implements StatusOperations  {

    private final TeamCityBuildLocator client;
    private final ProviderConfig config;

    private final Callback settings;

    @Nullable
    public static TeamCityStatusSource create(@Nullable HeadInfo info, @NotNull final ProviderConfig config,
                                              @NotNull final Callback settings) {
        if (config == null) {
            throwNullError(0);
        }
        if (settings == null) {
            throwNullError(1);
        }
        if (info == null) {
            return null;
        }
        final RepoLocation location = info.getLocation();
        if (location == null) {
            return null;
        }
        final TeamCityBuildLocator client = TeamCityBuildLocator.of(location, config.getEndpoint());
        if (client == null) {
            return null;
        }
        return new TeamCityStatusSource(client, config, settings);
    }

    /**
     * Performs no null checks of its own and relies on create having checked config and settings.
     */
    private TeamCityStatusSource (final TeamCityBuildLocator client, final ProviderConfig config, final Callback settings) {
        this.client = client;
        this.config = config;
        this.settings = settings;
    }

    @Override
    @NotNull
    public ServiceUrl getRepository () {
        final ServiceUrl url = this.client.getUrl();
        if (url == null) {
            throwNullError(2);
        }
        return url;
    }

    @Override
    @NotNull
    public LicenseResult resolve (@NotNull final Set<BranchKey> refs, @NotNull final Set<BranchKey> additionalRefs, @NotNull final NoOpListener listener) throws GitException {
        if (refs == null) {
            throwNullError(3);
        }
        if (additionalRefs == null) {
            throwNullError(4);
        }
        if (listener == null) {
            throwNullError(5);
        }
        // An unauthorized connection raises AccessException before any fetch is attempted.
        final ServerConnection conn = new ServerConnection(ServerUrl.of(this.client.getUrl().toString()),
                "Teamcity", AuthMode.token, this.config.getCredentials(), this.settings);
        if (!conn.isAuthorized()) {
            throw new AccessException();
        }
        // The fetcher is created fresh on every call, so unlike the Jenkins and hosted sources,
        // nothing is cached between resolve calls.
        final TeamCityBuildFetcher fetcher = new TeamCityBuildFetcher(conn, this.client, this.config.getBuildTypeId(), this.config.buildOptions(this.settings));
        try {
            final ResultMap map = ResultMap.create();
            // Refs are reduced to plain names with RefFunctions.TO_NAME before fetching, rather
            // than mapped with RefMapper.toRef.
            fetcher.fetch(CollectionUtil.transform(refs, RefFunctions.TO_NAME))
                    .stream().map(build -> new TeamCityBuildStatus(this, build)).forEach(status -> map.put(status.getRef(), status));
            return new LicenseResult(map, ResultMap.create());
        }
        catch (IOException ex) {
            throw new GitException(ex);
        }
        catch (LicenseException ex2) {
            throw new AccessException(ex2);
        }
    }

    static CheckState toStatus (@NotNull final TeamCityState state) {
        if (state == null) {
            throwNullError(6);
        }
        if (state == TeamCityState.success) {
            return CheckState.success;
        }
        if (state == TeamCityState.failure) {
            return CheckState.failure;
        }
        if (state == TeamCityState.pending) {
            return CheckState.pending;
        }
        return CheckState.other;
    }

    // Reports a violated @NotNull contract.
    private static void throwNullError (final int n) {
        // Only index 2, the return check in getRepository, gives IllegalStateException. Other
        // indices name the argument position; for example, n = 5 (listener) gives "Argument 2",
        // and n = 4 (additionalRefs) falls to the default "1".
        final String s = (n == 2) ? "@NotNull method must not return null" : "Argument %s for @NotNull parameter must not be null";
        final Object[] array = new Object[(n == 2) ? 0 : 1];
        switch (n) {
            case 1:
            case 5: {
                array[0] = "2";
                break;
            }
            case 2: {
                break;
            }
            case 3:
            case 6: {
                array[0] = "0";
                break;
            }
            default: {
                array[0] = "1";
                break;
            }
        }
        final String format = String.format(s, array);
        throw (RuntimeException)((n == 2) ? new IllegalStateException(format) : new IllegalArgumentException(format));
    }
}
