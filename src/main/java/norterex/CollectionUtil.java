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
  public static <T> List<T> sorted(@NotNull Collection<T> items, @NotNull Comparator<? super T> comparator) {
    final List<T> result = new ArrayList<>(items);
    result.sort(comparator);
    return result;
  }
}
