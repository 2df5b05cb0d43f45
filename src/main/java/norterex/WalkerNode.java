package norterex;

/**
 * A directory node of the working-tree model a Walker walks.
 */
public interface WalkerNode {
  /**
   * Walker.addChange replaces a node only when this is false.
   */
  boolean isMarked();
}
