/*
 * split fills one list that is reused; size and get read that list until the next split.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Reusable holder for the segments of a RepoPath.
 */
public final class PathSplitter {
  private final List<String> parts = new ArrayList<>();

  public void split(@NotNull RepoPath path) {
    parts.clear();
    // An empty path gives zero segments, not one empty segment.
    if (path.isEmpty()) {
      return;
    }
    final String s = path.asString();
    int start = 0;
    // Splits at each slash and keeps empty segments: "a/b/c" gives a, b, c, while "a//b" gives a,
    // "", b.
    for (int slash = s.indexOf('/'); slash >= 0; slash = s.indexOf('/', start)) {
      parts.add(s.substring(start, slash));
      start = slash + 1;
    }
    parts.add(s.substring(start));
  }

  public int size() {
    return parts.size();
  }

  public @NotNull String get(int index) {
    return parts.get(index);
  }
}
