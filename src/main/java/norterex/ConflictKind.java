package norterex;

/**
 * Which stages a conflicted index entry has, named like git's porcelain codes.
 */
public enum ConflictKind {
  /**
   * In order, these match the porcelain codes DD, AU, UD, UA, DU, AA and UU; code relying on
   * ordinal() depends on this order.
   */
  BOTH_DELETED, ADDED_BY_US, DELETED_BY_THEM, ADDED_BY_THEM, DELETED_BY_US, BOTH_ADDED, BOTH_MODIFIED
}
