package norterex;

/** An item listed in the order of its index. */
public interface OrderedItem {
  /**
   * The sort key of the item; a long, so it may exceed the int range.
   */
  long getIndex();
}
