package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The listing of a directory entry, kept with its file entry.
 */
public interface RefListing {
  /**
   * May return null, so callers check the result.
   */
  @Nullable Object snapshot(boolean full);
}
