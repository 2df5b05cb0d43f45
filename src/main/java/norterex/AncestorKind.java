package norterex;

/** Which refs a graph shows the ancestors of. */
public enum AncestorKind {
  /**
   * The only kind; AncestorScope's equals and hashCode still include it.
   */
  localAndMainBranches
}
