package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The rows to select after the graph's rows changed, and whether the working-tree row was preferred. */
final class RowSelectionResult {
  final Set rows;
  final boolean workingTree;

  /**
   * The set is kept as given, not copied, so the caller must not change it afterwards.
   */
  RowSelectionResult(@NotNull Set rows, boolean workingTree) {
    this.rows = rows;
    this.workingTree = workingTree;
  }
}
