package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The name of a remote, like "origin".
 */
public final class RemoteName implements RemoteInfo {
  private final String name;

  public RemoteName(@NotNull String name) {
    this.name = name;
  }

  @Override
  public @NotNull String getName() {
    return name;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RemoteName && ((RemoteName) o).name.equals(name);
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
