/*
 * A Remote that keeps its own copy of the name and takes its equality, hash and text from it. It
 * is equal to any Remote whose name matches.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The name of a remote, like "origin".
 */
public final class RemoteName extends Remote implements RemoteInfo {
  private final String name;

  public RemoteName(@NotNull String name) {
    super(name);
    this.name = name;
  }

  @Override
  public @NotNull String getName() {
    return name;
  }

  @Override
  public boolean equals(Object o) {
    // This accepts any Remote, not only a RemoteName, so a plain Remote and a RemoteName with the
    // same name are equal in both directions.
    return o instanceof Remote && ((Remote) o).getName().equals(name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
