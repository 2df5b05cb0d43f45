package norterex;

/** How untracked files take part in a model refresh. */
public enum UntrackedPolicy {
  /**
   * Currently the only policy.
   */
  untrackedMissing
}
