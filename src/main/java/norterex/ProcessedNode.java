package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * A node made by the commit processor, with stash, index and the paths its children reached it by.
 */
public class ProcessedNode extends CachedNode {
  @Nullable private StashEntry stashEntry;
  @Nullable private IdSource indexId;
  /**
   * Stays the empty set until init sets it.
   */
  private Set<RepoPath> paths = Collections.emptySet();

  public ProcessedNode(@Nullable IdSource commitId, int level, @Nullable RefLabel label, boolean tracked, boolean head) {
    super(commitId, level, label, tracked, head);
  }

  public void init(@Nullable CommitDetails details, @Nullable StashEntry stashEntry, @Nullable IdSource indexId, RevInfo revInfo,
                   Set<RepoPath> paths) {
    // The parent gets no descriptors and false. Stash and index are kept here too for the getters.
    init(details, new NodeDesc[0], stashEntry, indexId, revInfo, false);
    this.stashEntry = stashEntry;
    this.indexId = indexId;
    this.paths = paths;
  }

  public void finish() {
    seal();
  }

  @Nullable
  public StashEntry getStashEntry() {
    return stashEntry;
  }

  @Nullable
  public IdSource getIndexId() {
    return indexId;
  }

  public Set<RepoPath> getPaths() {
    return paths;
  }

  /**
   * The paths the children reached this commit by (one path or a set of them), plus the node's own
   * path.
   */
  @SuppressWarnings("unchecked")
  static Set<RepoPath> marks(@Nullable Object pending, @Nullable RepoPath nodePath) {
    final Set<RepoPath> result = new java.util.HashSet<>();
    // pending holds either a set of paths or one path. Any other type throws ClassCastException.
    if (pending instanceof Set) {
      result.addAll((Set<RepoPath>)pending);
    }
    else if (pending != null) {
      result.add((RepoPath)pending);
    }
    if (nodePath != null) {
      result.add(nodePath);
    }
    // A new set on every call. With both arguments null it is empty.
    return result;
  }
}
