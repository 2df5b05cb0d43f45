package norterex;

/**
 * Working tree state of one file, with the one-letter code used in logs and listings.
 */
public enum EntryStatus {
  UNCHANGED(' '), MODIFIED('M'), STAGED('S'), INTENT_TO_ADD('N'), MISSING('D'), REMOVED('R'), MARKED_DELETED('d'),
  CONTENT_MISSING('c'), UNTRACKED('?'), IGNORED('!'), ASSUME_VALID('a'), ASSUME_VALID_MODIFIED('A'), SKIP_WORKTREE('s');

  private final char code;

  EntryStatus(char code) {
    this.code = code;
  }

  public char getCode() {
    return code;
  }

  // the working tree column (Y) of `git status --short`
  public char getWorkTreeCode() {
    // Only working-tree changes give a letter. Every other status, UNTRACKED and IGNORED included,
    // yields a space.
    switch (this) {
      case MODIFIED:
      case ASSUME_VALID_MODIFIED:
      // Missing content counts as modified in this column.
      case CONTENT_MISSING:
        return 'M';
      case MISSING:
        return 'D';
      default:
        return ' ';
    }
  }
}
