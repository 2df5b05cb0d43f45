package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The state of a working-tree entry, from its two-letter code of `git status --short`. */
final class EntryState {
  private final char index;

  private EntryState(char index) {
    this.index = index;
  }

  /** The state of a code, null for a code that is not two letters. */
  @Nullable
  static EntryState of(@NotNull String code) {
    // Only the X (index) column is kept, e.g. "M " and "MM" are marked, " M" is not.
    return code.length() == 2 ? new EntryState(code.charAt(0)) : null;
  }

  /** Marked for the next commit: its change is staged (an untracked or ignored file is not). */
  boolean isMarked() {
    // '?' and '!' fill the column for untracked and ignored files, so those never count as staged.
    return index != ' ' && index != '?' && index != '!';
  }
}
