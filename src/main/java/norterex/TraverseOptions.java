/*
 * Hands out one default options instance that is shared by every caller.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Options of a graph traversal. */
public final class TraverseOptions {
  private static final TraverseOptions DEFAULTS = new TraverseOptions();

  public static @NotNull TraverseOptions defaults() {
    return DEFAULTS;
  }
}
