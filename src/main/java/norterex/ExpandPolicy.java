package norterex;

/** Which nodes a tree view expands when it gets new content. */
enum ExpandPolicy {
  /** All nodes, so every change is visible. */
  DEFAULT,
  /** None but the roots. */
  COLLAPSED
}
