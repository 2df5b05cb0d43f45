/*
 * Pairs each connection entry with a matching access-token credential to build hosting accounts,
 * and picks the account a remote belongs to. Each getAccounts call runs getList on both stores and
 * builds new account objects, and credentialOf scans the whole credentials list for each
 * connection.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The hosting accounts of hosting-providers.yml (list `connections`), each with its token from credentials.yml. */
public final class ProviderAccounts {
  @NotNull private final SettingsStore hostingProviders;
  @NotNull private final SettingsStore credentials;

  public ProviderAccounts(@NotNull SettingsStores stores) {
    this(stores.hostingProviders, stores.credentials);
  }

  public ProviderAccounts(@NotNull SettingsStore hostingProviders, @NotNull SettingsStore credentials) {
    this.hostingProviders = hostingProviders;
    this.credentials = credentials;
  }

  @NotNull
  public List<ProviderAccount> getAccounts() {
    final List<ProviderAccount> accounts = new ArrayList<>();
    for (Object entry : hostingProviders.getList("connections")) {
      // Entries that are not maps, or that have no url, are skipped, so credentialOf always sees a
      // non-null url.
      if (entry instanceof Map && ((Map<?, ?>)entry).get("url") != null) {
        accounts.add(new ProviderAccount((Map<?, ?>)entry, credentialOf((Map<?, ?>)entry)));
      }
    }
    return accounts;
  }

  // the accessToken entry whose provider is the connection's type and whose host is its url
  @Nullable
  private Map<?, ?> credentialOf(@NotNull Map<?, ?> connection) {
    final String url = ProviderAccount.trimSlash(String.valueOf(connection.get("url")));
    for (Object entry : credentials.getList("credentials")) {
      if (!(entry instanceof Map)) {
        continue;
      }
      final Map<?, ?> credential = (Map<?, ?>)entry;
      // disabled is compared as text, so both a boolean true and the string "true" skip the entry.
      if (!"accessToken".equals(credential.get("type")) || "true".equals(String.valueOf(credential.get("disabled")))) {
        continue;
      }
      // The provider comparison ignores case, while the host comparison is exact after one
      // trailing slash is removed; the first match wins.
      if (String.valueOf(connection.get("type")).equalsIgnoreCase(String.valueOf(credential.get("provider")))
          && url.equals(ProviderAccount.trimSlash(String.valueOf(credential.get("host"))))) {
        return credential;
      }
    }
    return null;
  }

  // the first account of the type that the remote belongs to
  @Nullable
  public ProviderAccount find(@NotNull String type, @NotNull RepoLocation location) {
    for (ProviderAccount account : getAccounts()) {
      // Account types are lowercased, so a type passed with capitals matches nothing.
      if (account.getType().equals(type) && account.matches(location)) {
        return account;
      }
    }
    return null;
  }
}
