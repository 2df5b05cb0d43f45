package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The nodes one query returned; hasMore when it had more pages than were read. */
public final class QueryPage {
  /**
   * Raw list held as given, not copied; readers cast the nodes themselves.
   */
  @NotNull private final List items;
  private final boolean hasMore;

  public QueryPage(@NotNull List items, boolean hasMore) {
    this.items = items;
    this.hasMore = hasMore;
  }

  @NotNull
  public List getItems() {
    return items;
  }

  public boolean hasMore() {
    return hasMore;
  }
}
