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

  public static <T> T firstOrNull(Iterable<T> items) {
    final java.util.Iterator<T> it = items.iterator();
    return it.hasNext() ? it.next() : null;
  }
}
