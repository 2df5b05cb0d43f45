/*
 * Holds a host and an optional user name and password. The connection reads the user and password
 * to build its basic authentication header, and passes the host on when a login is refused.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The user and token (password) of a Bitbucket account, with its host URL. */
public final class BitbucketCredentials {
  @NotNull private final String host;
  @Nullable private final String userName;
  @Nullable private final String password;

  public BitbucketCredentials(@NotNull String host, @Nullable String userName, @Nullable String password) {
    this.host = host;
    this.userName = userName;
    this.password = password;
  }

  @NotNull
  public String getHost() {
    return host;
  }

  @Nullable
  public String getUserName() {
    return userName;
  }

  @Nullable
  public String getPassword() {
    return password;
  }
}
