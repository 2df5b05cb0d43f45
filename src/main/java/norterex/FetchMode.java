package norterex;

/** How a repository's info is fetched. */
public enum FetchMode {
  /**
   * DEFAULT is the only value, so every fetch uses this mode.
   */
  DEFAULT
}
