/*
 * Turns the refs a CommitStore records at a commit into a label.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Ref labels per commit of a commit graph.
 */
class CommitRefs {
  private final CommitStore graph;

  private CommitRefs(CommitStore graph) {
    this.graph = graph;
  }

  static CommitRefs of(CommitStore graph) {
    return new CommitRefs(graph);
  }

  @Nullable
  RefLabel labelOf(IdSource id) {
    final java.util.List<RefName> refs = graph.refsAt(id);
    // Null when no ref points at the commit; otherwise the label gets the refs in the store's
    // order.
    return refs.isEmpty() ? null : new RefLabel(refs);
  }
}
