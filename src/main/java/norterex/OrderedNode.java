package norterex;

/** A node listed in the order of its position. */
public interface OrderedNode {
  /**
   * The sort key of the node; a long, like OrderedItem's index.
   */
  long getPosition();
}
