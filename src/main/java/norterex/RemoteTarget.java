package norterex;

import org.jetbrains.annotations.NotNull;

/** The remote that a fetch goes to; DEFAULT is the repository's own (origin, or the SVN repository of an SVN clone). */
public final class RemoteTarget {
  /**
   * There is no equals, so a new RemoteTarget("origin") is a different object from DEFAULT.
   */
  public static final RemoteTarget DEFAULT = new RemoteTarget("origin");

  @NotNull private final String name;

  public RemoteTarget(@NotNull String name) {
    this.name = name;
  }

  @NotNull
  public String getName() {
    return name;
  }
}
