package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A scan source that makes the holder of one target's scan state.
 */
public interface Scanner extends ScanSource {
  /**
   * Null when no holder is made for the target.
   */
  @Nullable ScanHolder create(@NotNull ScanTarget target);
}
