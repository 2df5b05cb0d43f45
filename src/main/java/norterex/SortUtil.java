/*
 * Copies a collection into a new list and sorts that list, leaving the input unchanged. List.sort
 * is stable, so equal items keep their iteration order.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class SortUtil {
  private SortUtil() {
  }

  public static <T> @NotNull List<T> toSortedList(@NotNull Collection<T> items, @NotNull Comparator<? super T> order) {
    final List<T> result = new ArrayList<>(items);
    result.sort(order);
    return result;
  }
}
