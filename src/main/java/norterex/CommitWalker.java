/*
 * Loads commit details by id through a JGit RevWalk and caches each result in a HashMap. Without a
 * repository, every lookup gives null.
 */
package norterex;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.Nullable;

/**
 * Reads commit details with JGit and keeps them in a cache.
 */
public class CommitWalker {
  @Nullable private final Repository2 repo;
  private final Map<IdSource, CommitDetails> cache = new HashMap<>();

  public CommitWalker(NodeCacheState store, Repository2 repo, CommitNet net) {
    this(repo, net);
  }

  public CommitWalker(@Nullable Repository2 repo, CommitNet net) {
    this.repo = repo;
  }

  public static CommitWalker create(Object context, Object net, boolean a, boolean b) {
    return new CommitWalker(context instanceof GraphContext ? ((GraphContext) context).getRepository() : null, new CommitNet());
  }

  @Nullable
  public CommitDetails load(IdSource id) {
    if (repo == null) {
      return null;
    }
    // computeIfAbsent stores nothing when the function returns null, so a commit that failed to
    // parse is tried again on the next call.
    return cache.computeIfAbsent(id, key -> {
      try (RevWalk walk = new RevWalk(repo.repo)) {
        final RevCommit commit = walk.parseCommit(ObjectIds.toObjectId(key));
        return new CommitDetails(commit);
      }
      catch (IOException e) {
        return null;
      }
    });
  }

  @Nullable
  public IdSource getHead() {
    return repo != null ? repo.getHeadId() : null;
  }

  @Nullable
  public IdSource getHeadId() {
    return getHead();
  }

  /**
   * Counts only the successfully loaded commits that are held in the cache.
   */
  public int size() {
    return cache.size();
  }
}
