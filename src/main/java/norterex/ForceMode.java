package norterex;

/** Whether a push may overwrite remote commits: never, only if the remote branch is as last fetched, or always. */
public enum ForceMode {
  /**
   * Lower-case constants: valueOf needs "off", "withLease" or "force" exactly.
   */
  off, withLease, force
}
