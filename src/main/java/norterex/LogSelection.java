package norterex;

import org.jetbrains.annotations.Nullable;

/** What the reflog listing has selected. */
public interface LogSelection {
  /**
   * Null when the listing has nothing selected.
   */
  @Nullable BranchEntry getEntry();
}
