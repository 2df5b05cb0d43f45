package norterex;

import org.jetbrains.annotations.NotNull;

/** A commit filter of a graph traversal: which commits it visits and in which order. */
public final class OrderedCommitFilter implements CommitFilter {
  private final CommitKinds kinds;
  private final CommitOrder order;

  /**
   * Kinds pick the commits and order sorts them; both are fixed once the filter is built.
   */
  public OrderedCommitFilter(@NotNull CommitKinds kinds, @NotNull CommitOrder order) {
    this.kinds = kinds;
    this.order = order;
  }

  public @NotNull CommitKinds getKinds() {
    return kinds;
  }

  public @NotNull CommitOrder getOrder() {
    return order;
  }
}
