package norterex;

import org.jetbrains.annotations.Nullable;

/** Describes the refs of a graph row; null when it has none. */
@FunctionalInterface
interface DescriptorFactory {
  /**
   * The node may be null, and callers must handle a null result.
   */
  @Nullable
  RefEntryDescriptor create(@Nullable Object node);
}
