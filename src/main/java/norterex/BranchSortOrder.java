package norterex;

/** How the refs below a category are ordered. */
public enum BranchSortOrder {
  /**
   * The order the branches view uses unless sorting by date is on.
   */
  BY_NAME,
  // by name, numbers descending: v10 before v9
  BY_NAME_NUMBERS_REVERSED,
  // newest commit first
  BY_DATE
}
