package norterex;

/** How a ref store update treats commits already known. */
public enum UpdateFlags {
  /**
   * Currently the only flag.
   */
  DEFAULT
}
