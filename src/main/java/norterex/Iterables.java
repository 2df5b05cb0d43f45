package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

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
}
