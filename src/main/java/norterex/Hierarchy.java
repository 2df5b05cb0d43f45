package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Hierarchy {
  private Hierarchy() {
  }

  // the root first, the path itself last
  public static List<RepoPath> ancestorsOf(RepoPath path) {
    final List<RepoPath> result = new ArrayList<>();
    // Walks up by getParentOrNull until the root, whose parent is null.
    for (RepoPath p = path; p != null; p = p.getParentOrNull()) {
      result.add(p);
    }
    Collections.reverse(result);
    return result;
  }

  // the place of gitDir inside the tree rooted at root, or null if gitDir lies outside of it
  public static @Nullable RepoPath find(@NotNull Path root, @NotNull Path gitDir) {
    final Path relative = StreamUtil.relativize(gitDir, root);
    // An empty relative path means gitDir is the root itself; backslashes become slashes so
    // Windows paths give the same RepoPath.
    return relative == null ? null : relative.toString().isEmpty() ? RepoPath.ROOT : RepoPath.of(relative.toString().replace('\\', '/'));
  }
}
