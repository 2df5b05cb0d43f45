package norterex;

/**
 * Change of an index entry compared with the HEAD tree.
 */
public enum ChangeType {
  unchanged, modified, added, intentToAdd, removed;

  // a change of the repository as a whole (refs, index, working tree), as operations report it
  public static final ChangeType REPOSITORY = modified;
}
