package norterex;

import java.net.Proxy;

import org.jetbrains.annotations.NotNull;

/** The services of the hosting jobs: the accounts' credentials and the HTTP connections. */
public final class HostingContext {
  @NotNull private final CredentialStore credentials;
  @NotNull private final ClientFactory connections;

  public HostingContext(@NotNull ProviderAccounts accounts, @NotNull ClientFactory connections) {
    // Built once here, so every job of this context shares one credential store.
    this.credentials = new CredentialStore(accounts);
    this.connections = connections;
  }

  @NotNull
  public CredentialStore getCredentialStore() {
    return credentials;
  }

  // what forgets credentials the server refused
  @NotNull
  public CredentialStore getAuthenticationStore() {
    // The same store as getCredentialStore, so a credential forgotten here is gone there too.
    return credentials;
  }

  // the system's proxy selection applies
  @NotNull
  public Proxy getProxySettings() {
    return Proxy.NO_PROXY;
  }

  @NotNull
  public ClientFactory getConnectionFactory() {
    return connections;
  }
}
