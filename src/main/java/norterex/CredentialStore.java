package norterex;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The credentials of the hosting accounts (credentials.yml); credentials a server accepted are kept until
 * it refuses them.
 */
public final class CredentialStore {
  @NotNull private final ProviderAccounts accounts;
  /**
   * A concurrent map, so lookups, updates and removals need no outer lock.
   */
  private final Map<String, BitbucketCredentials> verified = new ConcurrentHashMap<>();

  CredentialStore(@NotNull ProviderAccounts accounts) {
    this.accounts = accounts;
  }

  // the host URLs of the accounts of the type
  @NotNull
  public Set<String> getHosts(@NotNull String type) {
    // Insertion-ordered and without duplicates, so two accounts on one host yield that host once.
    final Set<String> hosts = new LinkedHashSet<>();
    for (ProviderAccount account : accounts.getAccounts()) {
      if (account.getType().equals(type)) {
        hosts.add(account.getHost());
      }
    }
    return hosts;
  }

  @Nullable
  ProviderAccount findAccount(@NotNull String host) {
    // When several accounts share a host, the first one wins.
    for (ProviderAccount account : accounts.getAccounts()) {
      if (account.getHost().equals(host)) {
        return account;
      }
    }
    return null;
  }

  // the accepted credentials of the host, else those of the settings (read again on an explicit request)
  @NotNull
  public BitbucketCredentials getCredentials(@NotNull CredentialsRequest request, boolean explicitRequest, @Nullable Callback callback) {
    final BitbucketCredentials known = verified.get(request.host);
    // An explicit request skips the accepted entry and reads the settings again. The accepted
    // entry itself stays until it is updated or forgotten.
    if (known != null && !explicitRequest) {
      return known;
    }
    final ProviderAccount account = findAccount(request.host);
    // Without a matching account, user and token are null. The callback is not used here.
    return new BitbucketCredentials(request.host, account != null ? account.getUser() : null, account != null ? account.getToken() : null);
  }

  public void updateCredentials(@NotNull CredentialsKey key, @NotNull BitbucketCredentials credentials) {
    // Keyed by host, so newer credentials replace older ones for the same host.
    verified.put(key.host, credentials);
  }

  // the server refused the credentials of the host
  void forget(@NotNull String host) {
    verified.remove(host);
  }
}
