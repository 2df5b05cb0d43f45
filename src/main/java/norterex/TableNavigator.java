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
  public Branch2 navigate(@NotNull Branch2 from, boolean toParent) {
    final List<Branch2> candidates = toParent ? from.getParents() : from.children();
    final List<Branch2> rows = table.getRows();
    for (Branch2 candidate : candidates) {
      if (rows.contains(candidate)) {
        return candidate;
      }
    }
    return null;
  }
}
