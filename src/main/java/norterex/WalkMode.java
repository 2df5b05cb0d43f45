package norterex;

/**
 * How a file-history walk treats the path.
 */
public enum WalkMode {
  /** commits that change the path, parents rewritten to such commits, like git log --parents -- path */
  DEFAULT
}
