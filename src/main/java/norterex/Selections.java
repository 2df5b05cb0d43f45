package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/** Carries a list's selection over to its new rows. */
final class Selections {
  private Selections() {
  }

  /**
   * The new rows whose key is the key of a selected old row. When none matches and nearest is
   * set, the new row at the place of the first selected old row (or the last one) is chosen.
   */
  @NotNull
  static <T> Set<T> compute(@NotNull List<T> oldRows, @NotNull Set<T> oldSelected, @NotNull List<T> newRows, boolean nearest, @NotNull Function<T, ?> key) {
    // Rows are matched by key, so a row rebuilt as a new object stays selected.
    final Set<Object> keys = new HashSet<>();
    for (T row : oldSelected) {
      keys.add(key.apply(row));
    }
    final Set<T> result = new HashSet<>();
    for (T row : newRows) {
      if (keys.contains(key.apply(row))) {
        result.add(row);
      }
    }
    // The old place of the first selected row is clamped to the new list; old place 7 with 5 new
    // rows gives index 4.
    if (result.isEmpty() && nearest && !newRows.isEmpty()) {
      final List<Integer> places = new ArrayList<>();
      for (int i = 0; i < oldRows.size(); i++) {
        if (oldSelected.contains(oldRows.get(i))) {
          places.add(i);
        }
      }
      // Selected rows missing from oldRows give no place, so nothing is chosen.
      if (!places.isEmpty()) {
        result.add(newRows.get(Math.min(places.get(0), newRows.size() - 1)));
      }
    }
    return result;
  }
}
