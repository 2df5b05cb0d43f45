package norterex;

/** An item of the branches tree that has children of its own, below the categories and folders. */
public interface ExpandableNode {
}
