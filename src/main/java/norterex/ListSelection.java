package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Collects the mapped values of a list's elements; a null reader clears the list. */
class ListSelection extends PageSelector implements ListBuilder {
  @NotNull
  final List<Object> items = new ArrayList<>();

  private final FieldFunction mapper;

  ListSelection(@NotNull FieldFunction mapper) {
    this.mapper = mapper;
  }

  /**
   * Items keep the order of the calls; a null src empties them.
   */
  @Override
  public void consume(DataReader src) {
    if (src == null) {
      items.clear();
    }
    else {
      // elements mapped to null (e.g. of a type the selection does not cover) are left out
      final Object item = mapper.apply(src);
      if (item != null) {
        items.add(item);
      }
    }
  }
}
