package norterex;

/**
 * What is known about a node when it is created.
 */
public interface NodeInfo {
}
