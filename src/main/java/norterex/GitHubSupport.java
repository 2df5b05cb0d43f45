package norterex;

import com.miratra.norterex.AppContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds the GitHub account of a repository and opens authorized sessions on it. */
public final class GitHubSupport {
  static final Logger2 LOG = LogFactory.getLogger("norterex.github");
  private static final int TIMEOUT_MILLIS = 20000;

  private GitHubSupport() {
  }

  // (repository, account) of the head's remote, null when no GitHub account covers it
  @Nullable
  public static CacheKey lookup(@Nullable HeadInfo headInfo, @NotNull ProviderAccounts accounts) {
    // A null head or location means no remote, so there is no key.
    final RepoLocation location = headInfo != null ? headInfo.getLocation() : null;
    if (location == null) {
      return null;
    }
    final ProviderAccount account = accounts.find("github", location);
    final RepositoryId id = ProviderAccount.repositoryOf(location);
    // Both an account for the location and a GitHub repository id are needed.
    if (account == null || id == null) {
      return null;
    }
    return new CacheKey(new ProviderSpec(RepoRef.hosted(id)), account, null);
  }

  // the API's GraphQL endpoint: the account's url followed by /graphql
  @NotNull
  static String endpointOf(@NotNull ProviderAccount account) {
    final String host = account.getHost();
    return host.endsWith("/graphql") ? host : host + "/graphql";
  }

  @NotNull
  public static ClientSession createSession(@NotNull ProviderAccount account, @Nullable AppContext context, @Nullable Callback callback) throws AccessException {
    // Without a token no session is created and nothing is sent.
    if (account.getToken() == null) {
      throw new AccessException();
    }
    // Without a context a new factory with the 20000 ms (20 s) timeout is used.
    final ClientFactory factory = context != null ? context.getClientFactory() : new ClientFactory(TIMEOUT_MILLIS);
    return new ClientSession(account, new GraphQlConnection(endpointOf(account), account.getToken(), CloneProtocol.HTTPS, factory));
  }
}
