package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class Iterables {
  private Iterables() {
  }

  // a sorted copy
  public static <T> List<T> filter(Collection<T> items, Comparator<? super T> order) {
    return sorted(items, order);
  }

  public static <T> List<T> sorted(Collection<T> items, Comparator<? super T> order) {
    final List<T> result = new ArrayList<>(items);
    result.sort(order);
    return result;
  }

  public static @NotNull String join(@NotNull Iterable<?> items) {
    final StringBuilder sb = new StringBuilder();
    for (Object item : items) {
      sb.append(sb.length() > 0 ? ", " : "").append(item);
    }
    return sb.toString();
  }

  // how many of the items the predicate accepts
  public static <T> int count(@NotNull Iterable<T> items, @NotNull java.util.function.Predicate<? super T> predicate) {
    int count = 0;
    for (T item : items) {
      if (predicate.test(item)) {
        count++;
      }
    }
    return count;
  }

  public static <T> List<T> toSortedList(Collection<T> items, Comparator<? super T> order) {
    return sorted(items, order);
  }

  // the elements of both, in order, each once
  public static <T> java.util.Set<T> concat(Collection<? extends T> first, Collection<? extends T> second) {
    final java.util.Set<T> result = new java.util.LinkedHashSet<>(first);
    result.addAll(second);
    return result;
  }

  // the elements of the given collections and single items, in order, without nulls
  @SuppressWarnings({"rawtypes", "unchecked"})
  public static java.util.Set union(Object[] parts) {
    final java.util.Set result = new java.util.LinkedHashSet();
    for (Object part : parts) {
      if (part instanceof Collection) {
        for (Object item : (Collection) part) {
          if (item != null) {
            result.add(item);
          }
        }
      } else if (part != null) {
        result.add(part);
      }
    }
    return result;
  }
}
