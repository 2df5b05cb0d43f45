package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The accounts on the hosting servers: user name per host URL. */
public final class HostingAccounts {
  private final AccountManager accounts;

  public HostingAccounts(@NotNull AccountManager accounts) {
    this.accounts = accounts;
  }

  /**
   * Keyed by the host URL as given, so the same form must be used to read and to store.
   */
  public @Nullable String getUser(@NotNull String hostUrl) {
    return accounts.get(hostUrl);
  }

  public void setUser(@NotNull String hostUrl, @NotNull String user) {
    accounts.put(hostUrl, user);
  }
}
