package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Navigates a graph table's history: to the first parent or the first child of a row that the table shows. */
final class TableNavigator implements LogNavigator {
  private final GraphTable table;

  TableNavigator(@NotNull GraphTable table) {
    this.table = table;
  }

  @Nullable
  @Override
  public LogGraphNode navigate(@NotNull LogGraphNode from, boolean toParent) {
    final List<LogGraphNode> candidates = toParent ? from.getParents() : from.children();
    final List<LogGraphNode> rows = table.getRows();
    // The first candidate, in getParents or children order, that the table shows; filtered-out
    // ones are skipped.
    for (LogGraphNode candidate : candidates) {
      if (rows.contains(candidate)) {
        return candidate;
      }
    }
    // Also null when there are no parents or children.
    return null;
  }
}
