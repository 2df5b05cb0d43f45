package norterex;

/**
 * How a working-tree state was derived.
 */
public enum RefStateMode {
  /**
   * This is the only mode, so every state is built with it.
   */
  DEFAULT
}
