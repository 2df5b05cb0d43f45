package norterex;

import org.jetbrains.annotations.NotNull;

/** The commit statuses a source resolved, by ref: the multimap StatusBuilder reads. */
public final class ResultMap extends RefMultimap {
  public static @NotNull ResultMap create() {
    // A new map on each call.
    return new ResultMap();
  }
}
