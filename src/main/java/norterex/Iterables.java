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
    // The input is copied and left unchanged; List.sort is stable, so equal elements keep their
    // order.
    final List<T> result = new ArrayList<>(items);
    result.sort(order);
    return result;
  }

  public static @NotNull String join(@NotNull Iterable<?> items) {
    final StringBuilder sb = new StringBuilder();
    for (Object item : items) {
      // A separator comes before every item but the first: [a, b] gives "a, b"; no items give "".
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
    // The first occurrence wins its place; duplicates, even within first, are dropped: [a, b] and
    // [b, c] give [a, b, c].
    final java.util.Set<T> result = new java.util.LinkedHashSet<>(first);
    result.addAll(second);
    return result;
  }

  // the elements of the given collections and single items, in order, without nulls
  @SuppressWarnings({"rawtypes", "unchecked"})
  public static java.util.Set union(Object[] parts) {
    final java.util.Set result = new java.util.LinkedHashSet();
    for (Object part : parts) {
      // Collections are opened one level only; a collection inside a collection is added as a
      // single element.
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

  public static <T, R> java.util.List<R> map(@NotNull Iterable<T> items, @NotNull java.util.function.Function<? super T, ? extends R> mapper) {
    final java.util.List<R> result = new java.util.ArrayList<>();
    for (T item : items) {
      result.add(mapper.apply(item));
    }
    return result;
  }

  // the entries of the map, in its order, mapped
  public static <K, V, R> java.util.List<R> map(@NotNull java.util.Map<K, V> map, @NotNull java.util.function.Function<? super java.util.Map.Entry<K, V>, ? extends R> mapper) {
    return map(map.entrySet(), mapper);
  }

  public static <T> T firstOrNull(@NotNull Iterable<T> items) {
    return ListUtil.firstOrNull(items);
  }

  // the elements of both lists, first's then second's
  @SuppressWarnings({"rawtypes", "unchecked"})
  public static <T> java.util.List<T> concat(java.util.List<? extends T> first, java.util.List<? extends T> second) {
    return concat(new java.util.List[]{first, second});
  }

  // the elements of the lists one after the other
  @SuppressWarnings({"rawtypes", "unchecked"})
  public static java.util.List concat(java.util.List[] lists) {
    final java.util.List result = new java.util.ArrayList();
    for (java.util.List list : lists) {
      // A null list fails here with NullPointerException.
      result.addAll(list);
    }
    return result;
  }

  // fails when an element is null
  public static void validate(Iterable<?> items) {
    for (Object item : items) {
      Preconditions.checkNotNull(item);
    }
  }
}
