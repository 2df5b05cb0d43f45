package norterex;

/**
 * The text attribute of a path: set, unset, or left to auto detection (null).
 */
public enum FilterFlag {
  /**
   * There is no third constant: auto detection is a null FilterFlag.
   */
  TRUE, FALSE
}
