package norterex;

/**
 * How a node on the first-parent line of the current commit is marked.
 */
public enum MarkKind {
  NONE, OUTSIDE, MERGE, BRANCH
}
