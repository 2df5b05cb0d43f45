package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Lets a commit filter decide which nodes of a tree view show: a node that stands for a commit (an
 * id source) shows when the filter accepts it; other nodes always show.
 */
final class FilterAdapter {
  @NotNull private final CommitFilter filter;

  FilterAdapter(@NotNull CommitFilter filter) {
    this.filter = filter;
  }

  boolean accepts(@NotNull TreeNode node) {
    // Nodes that are not an IdSource always pass, so the filter only ever hides commit nodes.
    return !(node instanceof IdSource) || filter.accepts((IdSource) node);
  }
}
