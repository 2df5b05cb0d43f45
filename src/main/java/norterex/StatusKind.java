package norterex;

/**
 * State kind of a submodule or nested repository entry, with a one-letter code.
 */
public enum StatusKind {
  /**
   * Each code is one character; case tells states apart, e.g. 'm' dirty and 'M' modified.
   */
  UNCHANGED(' '), MODIFIED('M'), DIRTY('m'), MISSING('D'), NESTED_REPOSITORY('R'), ASSUME_VALID('a'),
  ASSUME_VALID_MODIFIED('A'), SKIP_WORKTREE('s'), CLEAN('c'), COMMITTED('C'), IGNORED('!'), MERGING('G'), NONE('-');

  private final char code;

  StatusKind(char code) {
    this.code = code;
  }

  public char getCode() {
    return code;
  }
}
