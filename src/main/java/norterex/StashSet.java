/*
 * Reads the stash reflog into a map from stash commit id to its entry, and a second map from stash
 * id to its index commit. Both maps keep insertion order, so ids come out newest first, as create
 * adds them.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ReflogEntry;
import org.eclipse.jgit.lib.ReflogReader;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stash commits of a repository: for each stash commit its entry, and its index commit.
 */
public class StashSet {
  // the stashes of repo as git stash list shows them (newest first), each with its index commit (second parent)
  public static @NotNull StashSet create(@NotNull Repository2 repo, @NotNull Object root, @NotNull SourceMode mode) throws GitException {
    final StashSet stashes = new StashSet();
    try (RevWalk walk = new RevWalk(repo.repo)) {
      // With no refs/stash ref there are no stashes, and an empty set is returned.
      final ReflogReader reflog = repo.repo.getRefDatabase().exactRef(Constants.R_STASH) != null
                                  ? repo.repo.getReflogReader(Constants.R_STASH) : null;
      if (reflog == null) {
        return stashes;
      }
      int index = 0;
      // Reverse entries run newest first, so the index counts up from stash@{0}; the reflog
      // comment becomes the entry's message.
      for (ReflogEntry entry : reflog.getReverseEntries()) {
        final RevCommit commit = walk.parseCommit(entry.getNewId());
        final List<IdSource> parents = new ArrayList<>();
        for (RevCommit parent : commit.getParents()) {
          parents.add(ObjectIds.of(parent));
        }
        final IdSource id = ObjectIds.of(commit);
        final Commit stashCommit = new Commit(id, ObjectIds.of(commit.getTree()), parents);
        // The index commit is the second parent; a stash commit with fewer than two parents gets
        // no index id.
        stashes.add(id, new StashEntry("stash@{" + index++ + "}", entry.getComment(), stashCommit, new CommitDetails(commit)),
                    parents.size() > 1 ? parents.get(1) : null);
      }
    }
    catch (IOException e) {
      throw new GitException(e);
    }
    return stashes;
  }

  private final Map<IdSource, StashEntry> entries = new LinkedHashMap<>();
  private final Map<IdSource, IdSource> indexIds = new LinkedHashMap<>();

  public void add(IdSource stashId, StashEntry entry, @Nullable IdSource indexId) {
    // A repeated id replaces the entry but keeps its first place in iteration order.
    entries.put(stashId, entry);
    if (indexId != null) {
      indexIds.put(stashId, indexId);
    }
  }

  // the stash the commit is, or null
  @Nullable
  public IdSource stashOf(IdSource id) {
    // Returns the id itself only when it is a known stash commit, so an index commit id gives
    // null.
    return entries.containsKey(id) ? id : null;
  }

  @Nullable
  public IdSource indexOf(IdSource id) {
    return indexIds.get(id);
  }

  @Nullable
  public StashEntry entryOf(IdSource stashId) {
    return entries.get(stashId);
  }

  /**
   * get, getEntry and entryOf all look up the same map and return null for an unknown id.
   */
  @Nullable
  public StashEntry get(IdSource stashId) {
    return getEntry(stashId);
  }

  public StashEntry getEntry(IdSource stashId) {
    return entries.get(stashId);
  }

  /**
   * A live key view of the map, not a copy, in newest-first order.
   */
  public Set<IdSource> getIds() {
    return entries.keySet();
  }
}
