package norterex;

import org.eclipse.jgit.lib.ObjectReader;
import org.jetbrains.annotations.Nullable;

/**
 * Reader state reused by Tree.walk calls.
 */
public final class TreeCursor {
  /**
   * May be null; a walk cannot assume an open reader.
   */
  @Nullable ObjectReader reader;
}
