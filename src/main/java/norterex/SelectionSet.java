package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The items selected in the repository window's tables. */
public final class SelectionSet {
  public static final SelectionSet EMPTY = new SelectionSet(Collections.emptyList());

  private final List<?> items;

  public SelectionSet(@NotNull List<?> items) {
    // Copied, so later changes to the caller's list don't show; null items throw.
    this.items = List.copyOf(items);
  }

  // the first selected stash, null if none is selected
  public @Nullable StashItem getStash() {
    // List order decides which stash counts as first.
    for (Object item : items) {
      if (item instanceof StashItem) {
        return (StashItem) item;
      }
    }
    return null;
  }
}
