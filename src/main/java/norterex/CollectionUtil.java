package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CollectionUtil {
  /**
   * Protected so CollectionUtils can extend it. All helpers are static.
   */
  protected CollectionUtil() {
  }

  // the elements of all collections, each once, in the order first met
  @SuppressWarnings({"rawtypes", "unchecked"})
  public static @NotNull java.util.Set union(@NotNull Collection[] collections) {
    // LinkedHashSet keeps first-met order and drops later duplicates. Example: [a, b] and [b, c]
    // give a, b, c.
    final java.util.Set union = new java.util.LinkedHashSet();
    for (Collection collection : collections) {
      union.addAll(collection);
    }
    return union;
  }

  /** A sorted copy. */
  @NotNull
  public static <T, R> List<R> transform(@NotNull Collection<? extends T> items, @NotNull java.util.function.Function<? super T, ? extends R> function) {
    // Maps each item in iteration order, so the result has as many elements as items.
    final List<R> result = new java.util.ArrayList<>(items.size());
    for (T item : items) {
      result.add(function.apply(item));
    }
    return result;
  }

  // a list of the item, empty for null
  public static <T> List<T> listOf(@org.jetbrains.annotations.Nullable T item) {
    // Both results are immutable, and adding to either throws.
    return item != null ? java.util.Collections.singletonList(item) : java.util.Collections.emptyList();
  }

  public static <T> List<T> sorted(@NotNull Collection<T> items, @NotNull Comparator<? super T> comparator) {
    // Sorts a copy, so items keeps its order. List.sort is stable, so equal items keep their
    // relative order.
    final List<T> result = new ArrayList<>(items);
    result.sort(comparator);
    return result;
  }

  // the items in their natural order
  public static <T extends Comparable<? super T>> @NotNull List<T> toSortedList(@NotNull Collection<T> items) {
    final List<T> list = new java.util.ArrayList<>(items);
    // Null elements throw a NullPointerException under natural order.
    java.util.Collections.sort(list);
    return list;
  }

  // the items in the order of comparator
  public static <T> @NotNull List<T> toSortedList(@NotNull Collection<T> items, @NotNull Comparator<? super T> comparator) {
    return sorted(items, comparator);
  }
}
