package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The filter driver name a path's attributes select.
 */
public final class LfsFilter {
  private final String name;

  public LfsFilter(@NotNull String name) {
    this.name = name;
  }

  public @NotNull String getName() {
    return name;
  }

  @Override
  public String toString() {
    // Prints as the bare driver name.
    return name;
  }
}
