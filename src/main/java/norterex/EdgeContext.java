package norterex;

import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

/**
 * Reads parents, levels and details of the commits a walk hands to an EdgeVisitor.
 */
interface EdgeContext {
  // the position of the commit in the walk order
  int generation(GraphEdge edge);

  int count(GraphEdge edge);

  // calls the consumer for each parent in git's order until it returns false
  void forEachParent(GraphEdge edge, Predicate<IdSource> consumer);

  /**
   * Null when the walk has no edge for the id.
   */
  @Nullable GraphEdge edgeOf(IdSource id);

  // calls the consumer for the parents of the edge in git's order until it returns false
  default void visit(GraphEdge edge, Predicate<IdSource> consumer) {
    // The default only delegates to forEachParent; an override must keep git's parent order and
    // stop on false.
    forEachParent(edge, consumer);
  }

  NodeInfo info(GraphEdge edge);

  RevInfo writer(GraphEdge edge);

  Object root();
}
