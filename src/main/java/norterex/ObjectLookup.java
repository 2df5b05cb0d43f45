package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Access to the refs of a repository.
 */
public interface ObjectLookup {
  // full ref names like "refs/heads/main" or "refs/remotes/origin/main"
  @NotNull Collection<RefName> getRefNames();

  // reads the refs afresh and measures how long that took
  static @NotNull RefCounts lookup(@NotNull Repository2 repository, boolean includeSymbolic) {
    return RefCounts.read(repository, includeSymbolic);
  }

  // the commit a ref resolves to, null if it does not exist
  @Nullable IdSource resolve(@NotNull RefName name);

  @Nullable IdSource findId(@Nullable RefName name);

  // the branch HEAD points to, null when detached
  @Nullable RefName getCurrent();

  // the nodes of a graph in walk order (refs-only lookups have none)
  default @NotNull java.util.List<Branch2> nodes() {
    return java.util.List.of();
  }

  // the graph node of a commit, null when it is not in the graph (refs-only lookups have no graph)
  default @Nullable Branch2 lookup(@NotNull IdSource id) {
    return null;
  }

  // visits the graph's commits in the filter's order (refs-only lookups have none)
  default void traverse(@NotNull TraverseOptions options, @NotNull CommitFilter filter, boolean layout, @NotNull TraverseListener listener) {
  }

  // the roots the graph was built from (refs-only lookups have none)
  default @Nullable GraphSubset getSubset() {
    return null;
  }

  // the branches, remote-tracking branches and tags (not HEAD)
  default @NotNull java.util.Set<RefName> allRefNames() {
    final java.util.Set<RefName> names = new java.util.LinkedHashSet<>();
    for (RefName name : getRefNames()) {
      if (!name.isHead()) {
        names.add(name);
      }
    }
    return names;
  }

  default @Nullable IdSource idOf(@NotNull RefName name) {
    return resolve(name);
  }

  // the graph node of a commit, null for a null id
  default @Nullable Branch2 findBranch(@Nullable IdSource id) {
    return id != null ? lookup(id) : null;
  }
}
