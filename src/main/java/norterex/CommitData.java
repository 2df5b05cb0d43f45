/*
 * Holds one commit reached by a file-history walk: its id, details, parent entries, level and the
 * ids it was reached from, with paired accessors such as getId and id returning the same field.
 */
package norterex;

import java.util.List;
import java.util.Set;

/**
 * A commit of a file-history walk with its details, parents, level and the roots it was reached from.
 */
public class CommitData {
  private final CommitId id;
  private final CommitDetails details;
  private final CommitParentData[] parents;
  private final int level;
  private final Set<CommitId> refIds;

  CommitData(CommitId id, CommitDetails details, CommitParentData[] parents, int level, Set<CommitId> refIds) {
    this.id = id;
    this.details = details;
    this.parents = parents;
    this.level = level;
    this.refIds = refIds;
  }

  public CommitId getId() {
    return id;
  }

  public CommitId id() {
    return id;
  }

  public CommitDetails getDetails() {
    return details;
  }

  public CommitDetails details() {
    return details;
  }

  public CommitParentData[] getParents() {
    // Hands out the array itself, so writes by a caller change this object; parents() gives an
    // unmodifiable list instead.
    return parents;
  }

  public List<CommitParentData> parents() {
    return List.of(parents);
  }

  public CommitId[] parentIds() {
    // Builds a new array of the parents' ids, in the same order as the parent entries.
    final CommitId[] ids = new CommitId[parents.length];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = parents[i].id();
    }
    return ids;
  }

  public int level() {
    return level;
  }

  public Set<CommitId> refIds() {
    return refIds;
  }
}
