/*
 * Small static helpers; the ones that return a list copy into a new ArrayList first, so the
 * caller's collection is not reordered or changed by them.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListUtil {
  private ListUtil() {
  }

  public static <T> List<T> reversed(List<T> list) {
    final List<T> result = new ArrayList<>(list);
    Collections.reverse(result);
    return result;
  }

  // the function's values of the items, without the null values when skipNulls is set
  public static <T, R> List<R> map(List<T> items, boolean skipNulls, java.util.function.Function<? super T, ? extends R> function) {
    final List<R> result = new ArrayList<>(items.size());
    for (T item : items) {
      final R value = function.apply(item);
      // With skipNulls false, null values are kept, giving one entry per item in the same order.
      if (value != null || !skipNulls) {
        result.add(value);
      }
    }
    return result;
  }

  public static <T> List<T> sorted(java.util.Collection<T> items, java.util.Comparator<? super T> order) {
    final List<T> result = new ArrayList<>(items);
    result.sort(order);
    return result;
  }

  public static <T> T firstOrNull(Iterable<T> items) {
    final java.util.Iterator<T> it = items.iterator();
    // Null means either an empty iterable or a first element that is itself null.
    return it.hasNext() ? it.next() : null;
  }
}
