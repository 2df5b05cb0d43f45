/*
 * Sorts repository paths by their path strings with '/' ranked below every other character, so a
 * directory's entries stay together.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public final class NodeUtils {
  /**
   * Compares segment by segment, so "a/b" sorts right after "a" and before "a-c".
   */
  public static final Comparator<RepoPath> PATH_ORDER = (first, second) -> {
    final String a = first.getPathString();
    final String b = second.getPathString();
    final int n = Math.min(a.length(), b.length());
    for (int i = 0; i < n; i++) {
      final char ca = a.charAt(i);
      final char cb = b.charAt(i);
      if (ca != cb) {
        // '.' is below '/' in plain char order, yet here "a/b" sorts before "a.b" because the
        // slash wins first.
        if (ca == '/') {
          return -1;
        }
        if (cb == '/') {
          return 1;
        }
        return ca - cb;
      }
    }
    // One string is a prefix of the other, so the shorter sorts first: "a" before "a/b".
    return a.length() - b.length();
  };

  public static final Comparator<RepoPath> ORDER = PATH_ORDER;

  private NodeUtils() {
  }

  public static List<RepoPath> sortedList(Collection<RepoPath> paths) {
    final List<RepoPath> result = new ArrayList<>(paths);
    result.sort(ORDER);
    return result;
  }
}
