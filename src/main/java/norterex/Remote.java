package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A configured remote of a repository.
 */
public class Remote implements RemoteInfo {
  private final String name;

  public Remote(@NotNull String name) {
    this.name = name;
  }

  @Override
  public @NotNull String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
