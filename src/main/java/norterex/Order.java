package norterex;

/**
 * When a tree walk calls back for a directory: before its children, or before and after them.
 */
public enum Order {
  /**
   * With preAndPostOrder each directory is visited twice, once on entering and once on leaving.
   */
  preOrder, preAndPostOrder
}
