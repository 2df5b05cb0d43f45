/*
 * Receives the directory nodes and their changes from Walker.walkFiltered; combine chains two
 * visitors so that every callback reaches first and then second.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Gets the nodes and changes of a filtered walk over the working-tree model. */
public interface Visitor {
  void onNode(@NotNull RepoPath path, @Nullable WalkerNode node);

  void onChange(@NotNull WalkerChange change);

  /**
   * If first throws, second does not receive that event.
   */
  static @NotNull Visitor combine(@NotNull Visitor first, @NotNull Visitor second) {
    return new Visitor() {
      @Override
      public void onNode(@NotNull RepoPath path, @Nullable WalkerNode node) {
        first.onNode(path, node);
        second.onNode(path, node);
      }

      @Override
      public void onChange(@NotNull WalkerChange change) {
        first.onChange(change);
        second.onChange(change);
      }
    };
  }
}
