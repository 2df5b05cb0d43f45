package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Hierarchy {
  private Hierarchy() {
  }

  // the root first, the path itself last
  public static List<RepoPath> ancestorsOf(RepoPath path) {
    final List<RepoPath> result = new ArrayList<>();
    for (RepoPath p = path; p != null; p = p.getParentOrNull()) {
      result.add(p);
    }
    Collections.reverse(result);
    return result;
  }
}
