package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Handles a refused login: the store forgets the host's credentials, the user is told to check the settings. */
public final class AuthenticationRequester {
  @NotNull private final CredentialStore store;

  public AuthenticationRequester(@NotNull CredentialStore store, @Nullable Callback callback) {
    this.store = store;
  }

  @NotNull
  AccessException refused(@NotNull String host) {
    // Credentials are dropped before the error is returned, so the next attempt doesn't reuse the
    // refused ones.
    store.forget(host);
    // 401 marks the refusal as an authentication failure.
    return new AccessException(new LicenseException(401, "The Bitbucket server at " + host + " refused the credentials of credentials.yml"));
  }
}
