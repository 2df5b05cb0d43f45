/*
 * Immutable value for a hosting-server user.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A user of the hosting server (author, assignee, reviewer), equal by login. */
public final class Reviewer {
  @Nullable private final String nodeId;
  @NotNull private final String login;
  @Nullable private final String name;

  /**
   * Only the login is required; node id and display name may be missing.
   */
  public Reviewer(@Nullable String nodeId, @NotNull String login, @Nullable String name) {
    this.nodeId = nodeId;
    this.login = login;
    this.name = name;
  }

  @Nullable
  public String getNodeId() {
    return nodeId;
  }

  @NotNull
  public String getLogin() {
    return login;
  }

  // the display name, else the login
  @NotNull
  public String getName() {
    return name != null ? name : login;
  }

  /**
   * Equality, hash and string form use the login alone. Two instances that differ only in node id
   * or name count as one user in sets and maps, and toString never shows the display name.
   */
  @Override
  public boolean equals(Object o) {
    return o instanceof Reviewer && login.equals(((Reviewer)o).login);
  }

  @Override
  public int hashCode() {
    return login.hashCode();
  }

  @Override
  public String toString() {
    return login;
  }
}
