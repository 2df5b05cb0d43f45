package norterex;

/**
 * Node information not known yet.
 */
public enum UnknownNodeInfo implements NodeInfo {
  unknown
}
