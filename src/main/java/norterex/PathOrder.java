package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/** The order of paths: segment by segment in name order, a parent before its children. */
final class PathOrder implements Comparator<RepoPath> {
  static final PathOrder INSTANCE = new PathOrder();

  private PathOrder() {
  }

  // file system paths in the same order, segment by segment
  static int compare(@NotNull java.nio.file.Path a, @NotNull java.nio.file.Path b) {
    // Segments compare in turn. When one path is a prefix of the other, the shorter sorts first.
    final int count = Math.min(a.getNameCount(), b.getNameCount());
    for (int i = 0; i < count; i++) {
      final int result = NameOrder.compare(a.getName(i).toString(), b.getName(i).toString());
      if (result != 0) {
        return result;
      }
    }
    return Integer.compare(a.getNameCount(), b.getNameCount());
  }

  @Override
  public int compare(@NotNull RepoPath a, @NotNull RepoPath b) {
    // The root needs an empty array because "".split("/") yields one empty segment. The root then
    // sorts before "a", and "a" before "a/b".
    final String[] left = a.isRoot() ? new String[0] : a.getPathString().split("/");
    final String[] right = b.isRoot() ? new String[0] : b.getPathString().split("/");
    for (int i = 0; i < Math.min(left.length, right.length); i++) {
      final int result = NameOrder.compare(left[i], right[i]);
      if (result != 0) {
        return result;
      }
    }
    return Integer.compare(left.length, right.length);
  }
}
