package norterex;

/**
 * Change of an index entry compared with the HEAD tree.
 */
public enum ChangeType {
  unchanged, modified, added, intentToAdd, removed
}
