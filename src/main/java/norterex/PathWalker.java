/*
 * Walks the history of one repository path with JGit and hands each commit that changes it to the
 * consumer. walk first collects the commits in topological order with rewritten parents, up to
 * maxCount. It then numbers them by walk position and keeps only parents inside that set. It also
 * attaches the roots whose first path change is that commit, found by carriers with one walk per
 * root. IOExceptions leave as UncheckedIOException.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.filter.AndTreeFilter;
import org.eclipse.jgit.treewalk.filter.PathFilterGroup;
import org.eclipse.jgit.treewalk.filter.TreeFilter;

/**
 * The history of one path with JGit: commits changing it in topological order, their parents
 * rewritten to the nearest such commits, as git log --topo-order --parents -- path reports them.
 */
class PathWalker {
  private final ProgressSink progress;
  private final WalkMode mode;

  PathWalker(ProgressSink progress, WalkMode mode) {
    this.progress = progress;
    this.mode = mode;
  }

  WalkResult walk(Iterable<CommitId> roots, RepoPath path, int maxDepth, int maxCount, int skip, WalkMode mode, boolean flag,
                  Object unused, Repository2 repo, Consumer<CommitData> consumer, ProgressAdapter cancel) {
    final List<RevCommit> commits = new ArrayList<>();
    try (RevWalk walk = new RevWalk(repo.repo)) {
      walk.sort(RevSort.TOPO);
      walk.setRewriteParents(true);
      walk.setTreeFilter(AndTreeFilter.create(PathFilterGroup.createFromStrings(path.toString()), TreeFilter.ANY_DIFF));
      for (CommitId root : roots) {
        walk.markStart(walk.parseCommit(ObjectIds.toObjectId(root)));
      }
      for (RevCommit commit : walk) {
        // A maxCount of zero or less means no limit; otherwise the walk stops once maxCount
        // commits are held.
        if (maxCount > 0 && commits.size() >= maxCount) {
          break;
        }
        commits.add(commit);
      }
      final Map<CommitId, Integer> levels = new HashMap<>();
      for (RevCommit commit : commits) {
        // The level is the commit's index in walk order, because size is read before the put: the
        // first commit gets 0, the next 1.
        levels.put(CommitStore.idOf(commit), levels.size());
      }
      final Map<CommitId, Set<CommitId>> carried = carriers(roots, path, repo);
      for (RevCommit commit : commits) {
        final CommitId id = CommitStore.idOf(commit);
        final List<CommitParentData> parents = new ArrayList<>();
        for (int i = 0; i < commit.getParentCount(); i++) {
          final CommitId parentId = CommitStore.idOf(commit.getParent(i));
          // Parents outside the collected commits, such as those cut off by maxCount, are dropped;
          // the flag is true only for the parent at index 0.
          if (levels.containsKey(parentId)) {
            parents.add(new CommitParentData(parentId, null, i == 0));
          }
        }
        final Set<CommitId> refIds = carried.getOrDefault(id, Set.of());
        consumer.accept(new CommitData(id, new CommitDetails(commit), parents.toArray(new CommitParentData[0]),
                                       levels.get(id), refIds));
      }
    }
    catch (IOException e) {
      throw new java.io.UncheckedIOException(e);
    }
    // The flag is true when there is no limit or fewer commits than maxCount were found; maxCount
    // 50 with 50 commits gives false.
    return new WalkResult(commits.size(), maxCount <= 0 || commits.size() < maxCount);
  }

  // for each root the newest commit changing path that it reaches (the root itself if it changes path): commit -> roots
  private static Map<CommitId, Set<CommitId>> carriers(Iterable<CommitId> roots, RepoPath path, Repository2 repo)
    throws IOException {
    final Map<CommitId, Set<CommitId>> carried = new HashMap<>();
    for (CommitId root : roots) {
      try (RevWalk walk = new RevWalk(repo.repo)) {
        walk.setTreeFilter(AndTreeFilter.create(PathFilterGroup.createFromStrings(path.toString()), TreeFilter.ANY_DIFF));
        walk.markStart(walk.parseCommit(ObjectIds.toObjectId(root)));
        // next gives the first commit the path-filtered walk yields from this root, or null when
        // none changes the path; several roots can share one commit, hence the set.
        final RevCommit first = walk.next();
        if (first != null) {
          carried.computeIfAbsent(CommitStore.idOf(first), k -> new HashSet<>()).add(root);
        }
      }
    }
    return carried;
  }
}
