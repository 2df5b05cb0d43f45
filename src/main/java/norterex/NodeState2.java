package norterex;

/**
 * Node information not known yet.
 */
public enum NodeState2 implements NodeInfo {
  unknown
}
