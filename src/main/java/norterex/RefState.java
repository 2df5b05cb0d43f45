/*
 * Describes one scan result by kind, root, added and removed paths, a mode and an untracked flag.
 * The three factory methods are the only way to build one, and only the DIFF one sets paths or the
 * flag.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The working-tree state of a repository after a scan: completed (nothing to compare), from
 * scratch (no earlier status to compare with), or the paths added and removed since the last scan.
 */
public final class RefState {
  public enum Kind { COMPLETED, SCRATCH, DIFF }

  private final Kind kind;
  private final RepoPath root;
  private final Set<RepoPath> added;
  private final Set<RepoPath> removed;
  private final RefStateMode mode;
  private final boolean descendUntracked;

  private RefState(@NotNull Kind kind, @NotNull RepoPath root, @NotNull Set<RepoPath> added, @NotNull Set<RepoPath> removed,
                   RefStateMode mode, boolean descendUntracked) {
    this.kind = kind;
    this.root = root;
    this.added = added;
    this.removed = removed;
    this.mode = mode;
    this.descendUntracked = descendUntracked;
  }

  /**
   * Completed and scratch states share the immutable empty sets and always have descendUntracked
   * false.
   */
  public static @NotNull RefState fromCompleted(@NotNull RepoPath root, RefStateMode mode) {
    return new RefState(Kind.COMPLETED, root, Collections.emptySet(), Collections.emptySet(), mode, false);
  }

  public static @NotNull RefState fromScratch(@NotNull RepoPath root, RefStateMode mode) {
    return new RefState(Kind.SCRATCH, root, Collections.emptySet(), Collections.emptySet(), mode, false);
  }

  /**
   * The given sets are stored as they are, not copied.
   */
  public static @NotNull RefState fromDiff(@NotNull RepoPath root, @NotNull Set<RepoPath> added, @NotNull Set<RepoPath> removed,
                                           RefStateMode mode, boolean descendUntracked) {
    return new RefState(Kind.DIFF, root, added, removed, mode, descendUntracked);
  }

  @Override
  public String toString() {
    // A DIFF with one added path and descendUntracked prints kind, root, the added set after +,
    // the removed set after -, the mode, then untracked; the suffix appears only with that flag.
    return kind + " " + root + " +" + added + " -" + removed + " " + mode + (descendUntracked ? " untracked" : "");
  }
}
