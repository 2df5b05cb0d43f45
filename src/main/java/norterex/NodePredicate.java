package norterex;

/** Selects working-tree nodes. */
public interface NodePredicate {
  /**
   * Decides whether the node is selected.
   */
  boolean accept(WalkerNode node);
}
