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
    // Static, so it does not clash with the instance lookup(IdSource).
    return RefCounts.read(repository, includeSymbolic);
  }

  // the commit a ref resolves to, null if it does not exist
  @Nullable IdSource resolve(@NotNull RefName name);

  @Nullable IdSource findId(@Nullable RefName name);

  // the branch HEAD points to, null when detached
  @Nullable RefName getCurrent();

  // the nodes of a graph in walk order (refs-only lookups have none)
  default @NotNull java.util.List<LogGraphNode> nodes() {
    // An immutable empty list.
    return java.util.List.of();
  }

  // the graph node of a commit, null when it is not in the graph (refs-only lookups have no graph)
  default @Nullable LogGraphNode lookup(@NotNull IdSource id) {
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
    // Keeps the order of getRefNames and drops duplicates.
    final java.util.Set<RefName> names = new java.util.LinkedHashSet<>();
    for (RefName name : getRefNames()) {
      if (!name.isHead()) {
        names.add(name);
      }
    }
    return names;
  }

  /**
   * Same as resolve.
   */
  default @Nullable IdSource idOf(@NotNull RefName name) {
    return resolve(name);
  }

  // the graph node of a commit, null for a null id
  default @Nullable LogGraphNode findBranch(@Nullable IdSource id) {
    return id != null ? lookup(id) : null;
  }

  // the branches, remote-tracking branches and tags (a set)
  default @NotNull java.util.Collection<RefName> getRefs() {
    return allRefNames();
  }

  default @Nullable RefName getCurrentBranch() {
    return getCurrent();
  }

  default @Nullable IdSource findCommit(@Nullable RefName name) {
    return findId(name);
  }

  // the commit of a ref that exists in this lookup
  default @NotNull IdSource getCommit(@NotNull CommitHandle ref) {
    // The cast requires ref to be a RefName.
    return Preconditions.checkNotNull(findId((RefName) ref));
  }

  // the remote-tracking branch a local branch tracks; only a lookup that read the config knows it
  default @Nullable RefName getTrackedBranch(@Nullable RefName local) {
    // Every lookup that does not override this throws; ObjectLookup2 overrides it.
    throw new UnsupportedOperationException(getClass().getName() + " has not read the upstream branches");
  }

  /**
   * A view on this lookup: each call asks the lookup again.
   */
  default @NotNull RefCommits getRefCommits() {
    final ObjectLookup lookup = this;
    return new RefCommits() {
      @Override
      public @NotNull java.util.Set<RefName> getRefs() {
        return lookup.allRefNames();
      }

      @Override
      public @NotNull IdSource getCommit(@NotNull RefName ref) {
        return lookup.getCommit(ref);
      }
    };
  }

  // As the log graph reads a graph: its rows, version, scope and completeness, and the refs per commit.

  // the rows (graph nodes) in walk order
  default @NotNull java.util.List<LogGraphNode> getRows() {
    return nodes();
  }

  // a lookup does not change once made
  default int getVersion() {
    // Stays 0 unless a lookup overrides it.
    return 0;
  }

  // what the graph was built from; graphs of other roots have another scope
  default @Nullable GraphSubset getScope() {
    return getSubset();
  }

  // whether all commits were walked
  default boolean isComplete() {
    return true;
  }

  // the refs and commits as the log graph resolves its labels
  default @NotNull ObjectLookup getRepositoryState() {
    return this;
  }

  default @NotNull ObjectLookup getCommitLookup() {
    return this;
  }

  default @NotNull ObjectLookup getBranchLookup() {
    return this;
  }

  // the refs by the commit they point at
  default @NotNull RefMap getRefMap() {
    // Groups ref names by commit: main and origin/main on one commit give one entry holding both;
    // refs that resolve to null are left out.
    final RefMap map = RefMap.create();
    for (RefName name : getRefNames()) {
      final IdSource id = resolve(name);
      if (id != null) {
        @SuppressWarnings("unchecked")
        java.util.Set<RefName> names = (java.util.Set<RefName>)map.get(id);
        if (names == null) {
          // Keeps the order of getRefNames within each commit.
          names = new java.util.LinkedHashSet<>();
          map.put(id, names);
        }
        names.add(name);
      }
    }
    return map;
  }

  default @NotNull RefMap getSnapshot() {
    // Builds a new map on every call.
    return getRefMap();
  }

  // the commit of the first row, null without rows
  default @Nullable IdSource getRootId() {
    final java.util.List<LogGraphNode> rows = getRows();
    // Refs-only lookups have no rows, so this is null for them.
    return rows.isEmpty() ? null : rows.get(0).getCommitId();
  }

  // the window dialogs are shown for: the active one unless a window's lookup says its own
  default @NotNull Callback getCallback() {
    // The active window when this is called, not when the lookup was made.
    return SwtUtil.getWindowManager().getActiveWindow();
  }

  // the program settings as a window reads them; only a window's lookup has them
  default @NotNull Preferences getPreferences() {
    throw new UnsupportedOperationException("Only the lookup of a repository window has preferences");
  }

  default @NotNull DebugInfo getDebugInfo() {
    // A new DebugInfo on every call.
    return new DebugInfo(this);
  }
}
