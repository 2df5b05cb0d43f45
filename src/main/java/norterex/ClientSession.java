/*
 * Holds a provider account and the GraphQL connection paired with it in final fields, so callers
 * get both from one object.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** An authorized connection to the GitHub API of an account. */
public final class ClientSession {
  @NotNull private final ProviderAccount account;
  @NotNull private final GraphQlConnection connection;

  public ClientSession(@NotNull ProviderAccount account, @NotNull GraphQlConnection connection) {
    this.account = account;
    this.connection = connection;
  }

  @NotNull
  public ProviderAccount getAccount() {
    return account;
  }

  @NotNull
  public GraphQlConnection getConnection() {
    return connection;
  }
}
