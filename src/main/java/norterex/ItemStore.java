package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Two groups of listed items; built from null it holds none. */
public final class ItemStore {
  private final @Nullable Pair<List<?>, List<?>> groups;

  public ItemStore(@Nullable Pair<List<?>, List<?>> groups) {
    this.groups = groups;
  }

  // the items of the first and/or second group, in that order
  public @NotNull List getItems(boolean includeFirst, boolean includeSecond) {
    // Always a new list, so callers may change it without touching the groups.
    final List<Object> items = new ArrayList<>();
    // A null group counts as empty; a null pair gives an empty list.
    if (groups != null && includeFirst && groups.first != null) {
      items.addAll(groups.first);
    }
    if (groups != null && includeSecond && groups.second != null) {
      items.addAll(groups.second);
    }
    return items;
  }
}
