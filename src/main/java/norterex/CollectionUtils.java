package norterex;

/** The helpers of CollectionUtil under the name some callers use. */
public final class CollectionUtils extends CollectionUtil {
  /**
   * Private: no instances. The helpers are called statically.
   */
  private CollectionUtils() {
  }
}
