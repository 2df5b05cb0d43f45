/*
 * Callback for IndexTree.visit; parent is null only for the root node.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IndexNodeVisitor {
  void process(@NotNull IndexEntry entry, @Nullable IndexEntry parent);
}
