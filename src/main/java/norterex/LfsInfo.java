/*
 * Immutable pair of an optional LFS pointer state and an optional filter; NONE holds neither, both
 * being null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public final class LfsInfo {
  public static final LfsInfo NONE = new LfsInfo(null, null);

  private final @Nullable LfsPointerState state;
  private final @Nullable LfsFilter filter;

  public LfsInfo(@Nullable LfsPointerState state, @Nullable LfsFilter filter) {
    this.state = state;
    this.filter = filter;
  }
}
