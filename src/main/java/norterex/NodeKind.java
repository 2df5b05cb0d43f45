package norterex;

/**
 * Kind of a node without a commit.
 */
public enum NodeKind {
  /**
   * The constant names are lowercase, and valueOf needs them spelled exactly so.
   */
  workingTree, index, boundary
}
