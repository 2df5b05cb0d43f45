package norterex;

import org.jetbrains.annotations.NotNull;

/** Asks for the credentials of a hosting account by its host URL. */
public class CredentialsRequest {
  /**
   * Compared with equals against account hosts, so it must match the configured host exactly.
   */
  @NotNull final String host;

  public CredentialsRequest(@NotNull String host) {
    this.host = host;
  }
}
