package norterex;

/**
 * The node a graph commit node belongs to.
 */
public interface GraphParent {
}
