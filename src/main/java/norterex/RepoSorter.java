package norterex;

import java.util.Comparator;

/** Orders the nodes of the repositories tree: groups first, then by name regardless of case. */
final class RepoSorter implements Comparator<RepoNode> {
  @Override
  public int compare(RepoNode a, RepoNode b) {
    if (a.isGroup() != b.isGroup()) {
      return a.isGroup() ? -1 : 1;
    }
    final int cmp = String.CASE_INSENSITIVE_ORDER.compare(a.getLabel(), b.getLabel());
    if (cmp != 0) {
      return cmp;
    }
    // Equal labels fall back to the repository path; nodes without a repository stay tied.
    return a.getRepo() != null && b.getRepo() != null ? a.getRepo().getPath().compareTo(b.getRepo().getPath()) : 0;
  }
}
