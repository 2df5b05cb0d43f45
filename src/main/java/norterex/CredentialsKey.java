package norterex;

import org.jetbrains.annotations.NotNull;

/** The credentials of a hosting account's host, as they are asked for and stored back. */
public final class CredentialsKey extends CredentialsRequest {
  public CredentialsKey(@NotNull String host) {
    // Only the host identifies the key, and CredentialStore files credentials under it.
    super(host);
  }
}
