package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CollectionUtil {
  private CollectionUtil() {
  }

  /** A sorted copy. */
  @NotNull
  public static <T, R> List<R> transform(@NotNull Collection<? extends T> items, @NotNull java.util.function.Function<? super T, ? extends R> function) {
    final List<R> result = new java.util.ArrayList<>(items.size());
    for (T item : items) {
      result.add(function.apply(item));
    }
    return result;
  }

  public static <T> List<T> sorted(@NotNull Collection<T> items, @NotNull Comparator<? super T> comparator) {
    final List<T> result = new ArrayList<>(items);
    result.sort(comparator);
    return result;
  }

  // the items in their natural order
  public static <T extends Comparable<? super T>> @NotNull List<T> toSortedList(@NotNull Collection<T> items) {
    final List<T> list = new java.util.ArrayList<>(items);
    java.util.Collections.sort(list);
    return list;
  }
}
