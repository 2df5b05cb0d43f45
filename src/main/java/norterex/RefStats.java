package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The ref statistics recorded when a repository's head info was read.
 */
public final class RefStats {
  private final RefCounts refCounts;

  /**
   * Holds the counts as given. getRefCounts returns that same instance.
   */
  RefStats(@NotNull RefCounts refCounts) {
    this.refCounts = refCounts;
  }

  public @NotNull RefCounts getRefCounts() {
    return refCounts;
  }
}
