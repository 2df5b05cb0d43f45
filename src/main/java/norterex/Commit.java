/*
 * Wraps a parsed commit's own id, tree id and parent ids, and lets the commit stand wherever an
 * IdSource is expected; getId, equals, hashCode and toString all go through the wrapped id.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A parsed commit; as an IdSource it stands for its own id (null when read without one).
 */
public final class Commit implements IdSource {
  private final @Nullable IdSource id;
  private final IdSource treeId;
  private final List<IdSource> parents;

  Commit(@NotNull IdSource treeId) {
    this(null, treeId, Collections.emptyList());
  }

  Commit(@Nullable IdSource id, @NotNull IdSource treeId, @NotNull List<IdSource> parents) {
    this.id = id;
    this.treeId = treeId;
    this.parents = parents;
  }

  @Override
  public String getId() {
    return id != null ? id.getId() : null;
  }

  public @NotNull List<IdSource> getParents() {
    return parents;
  }

  @Override
  public boolean equals(Object o) {
    // Equal to any IdSource, not only a Commit, whose id string matches this one's.
    return o instanceof IdSource && id != null && id.getId().equals(((IdSource) o).getId());
  }

  @Override
  public int hashCode() {
    // Hashes the id string so it lines up with equals; without an id the object's identity hash is
    // used.
    return id != null ? id.getId().hashCode() : System.identityHashCode(this);
  }

  @Override
  public String toString() {
    return String.valueOf(getId());
  }

  public @NotNull IdSource getTreeId() {
    return treeId;
  }
}
