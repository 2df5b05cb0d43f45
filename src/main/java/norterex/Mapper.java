package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The reveal level of a graph node.
 */
public interface Mapper {
  boolean accepts(Object node);

  /**
   * May be null when the node has no default level.
   */
  @Nullable Integer defaultLevel(Object node);

  /**
   * May be null when the node has no level.
   */
  @Nullable Integer levelOf(Object node);
}
