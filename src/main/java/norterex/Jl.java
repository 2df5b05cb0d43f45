package norterex;

import org.jetbrains.annotations.NotNull;

/** The IDE integration of a project: its actions. */
public final class Jl {
  @NotNull public final RD a;

  /**
   * Holds the passed instance itself; nothing is copied.
   */
  public Jl(@NotNull RD a) {
    this.a = a;
  }
}
