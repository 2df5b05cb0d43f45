package norterex;

/**
 * Index state of a path compared with HEAD, with the one-letter code of git's porcelain format.
 */
public enum ModificationStatus {
  /**
   * UNMODIFIED, UNCHANGED and NONE share the blank code, so the code alone can't tell them apart.
   */
  UNMODIFIED(' '), UNCHANGED(' '), MODIFIED('M'), ADDED('A'), INTENT_TO_ADD('N'), REMOVED('D'), CONFLICTED('U'), NONE(' ');

  // the state for which a file's changes can be shown in the external diff tool
  public static final ModificationStatus a = MODIFIED;

  private final char code;

  ModificationStatus(char code) {
    this.code = code;
  }

  public char getCode() {
    return code;
  }

  // the index column (X) of `git status --short`
  public char getIndexCode() {
    // INTENT_TO_ADD and CONFLICTED show a blank index column even though their own codes aren't
    // blank.
    return this == MODIFIED || this == ADDED || this == REMOVED ? code : ' ';
  }
}
