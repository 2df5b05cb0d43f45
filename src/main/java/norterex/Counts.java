package norterex;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Working tree state of a model: per changed path its two-letter code as in `git status --short`
 * ("M " staged, " M" modified, "??" untracked, "UU" conflicted, ...), and the counts derived from it.
 */
public final class Counts {
  private final Map<String, String> entries;
  // changed paths that are submodules (a directory with its own .git in the work tree)
  private final int submoduleCount;
  // the working tree's root directory
  private final java.nio.file.Path root;

  private Counts(@NotNull Map<String, String> entries, int submoduleCount, @NotNull java.nio.file.Path root) {
    // A sorted, unmodifiable copy, so entries iterate in path order and callers cannot change
    // them.
    this.entries = Collections.unmodifiableMap(new TreeMap<>(entries));
    this.submoduleCount = submoduleCount;
    this.root = root;
  }

  public static @NotNull Counts create(@NotNull LayoutInput input, @Nullable Map<String, String> entries) {
    // A null map counts as a clean working tree: no entries, no submodules, summary "clean".
    final Map<String, String> map = entries != null ? entries : Collections.<String, String>emptyMap();
    int submodules = 0;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // A tracked changed path whose directory holds Repository2.DOT_GIT counts as a submodule.
      // This costs one file system check per entry.
      if (!isUntrackedOrIgnored(entry.getValue())
          && java.nio.file.Files.exists(input.getRoot().getPath().resolve(entry.getKey()).resolve(Repository2.DOT_GIT))) {
        submodules++;
      }
    }
    return new Counts(map, submodules, input.getRoot().getPath());
  }

  public @NotNull java.nio.file.Path getRoot() {
    return root;
  }

  // what the repositories list shows for the working tree: "clean", or the counts of its changes
  public @NotNull String getSummary() {
    if (entries.isEmpty()) {
      return "clean";
    }
    final StringBuilder summary = new StringBuilder();
    append(summary, getStagedCount(), "staged");
    append(summary, getModifiedCount(), "modified");
    append(summary, getUntrackedCount(), "untracked");
    append(summary, getConflictCount(), "conflicted");
    // Zero counts add nothing, so a map holding only ignored "!!" entries still yields "clean".
    return summary.length() > 0 ? summary.toString() : "clean";
  }

  private static void append(@NotNull StringBuilder summary, int count, @NotNull String label) {
    if (count > 0) {
      // E.g. "2 staged, 1 modified, 3 untracked".
      summary.append(summary.length() > 0 ? ", " : "").append(count).append(' ').append(label);
    }
  }

  public @NotNull Map<String, String> getEntries() {
    return entries;
  }

  // paths with a change in the index (first letter)
  public int getStagedCount() {
    // A code like "MM" counts as both staged and modified, so the counts can sum to more than the
    // entries. Conflicts count in neither.
    return (int) entries.values().stream().filter(c -> !isConflict(c) && c.charAt(0) != ' ' && c.charAt(0) != '?' && c.charAt(0) != '!').count();
  }

  // paths with a change in the working tree (second letter)
  public int getModifiedCount() {
    return (int) entries.values().stream().filter(c -> !isConflict(c) && c.charAt(1) != ' ' && c.charAt(1) != '?' && c.charAt(1) != '!').count();
  }

  public int getUntrackedCount() {
    return (int) entries.values().stream().filter(c -> c.equals("??")).count();
  }

  public int getConflictCount() {
    return (int) entries.values().stream().filter(Counts::isConflict).count();
  }

  // changed paths other than untracked, ignored and submodules
  public int getChangedCount() {
    // Submodules are subtracted only here; they still count as staged or modified. E.g. 3 tracked
    // changes with 1 submodule give 2.
    return (int) entries.values().stream().filter(c -> !isUntrackedOrIgnored(c)).count() - submoduleCount;
  }

  // any changed or untracked path (ignored ones do not count)
  public boolean hasChanges() {
    return getChangedCount() > 0 || hasUntracked();
  }

  public boolean hasUntracked() {
    return getUntrackedCount() > 0;
  }

  public int getSubmoduleCount() {
    return submoduleCount;
  }

  private static boolean isUntrackedOrIgnored(@NotNull String code) {
    return code.equals("??") || code.equals("!!");
  }

  private static boolean isConflict(@NotNull String code) {
    // Any 'U' (e.g. "UU", "AU"), or "AA" or "DD", marks a conflict.
    return code.indexOf('U') >= 0 || code.equals("AA") || code.equals("DD");
  }
}
