/*
 * Turns a TreeSnapshot into one TreeStatusEntry per gitlink path, built once and then only read.
 * Each entry holds two verdicts: the index against the revision tree, and the checked-out commit
 * against the index, plus a detail text.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The status of every submodule of a repository, from a tree snapshot.
 */
public final class TreeStatus {
  private final Map<RepoPath, TreeStatusEntry> entries = new HashMap<>();
  private final boolean complete;

  private TreeStatus(boolean complete) {
    this.complete = complete;
  }

  static @NotNull TreeStatus build(@NotNull ConfigRoot root, @NotNull ModificationChecker checker, @NotNull TreeSnapshot snapshot, boolean ignoreCase) {
    final TreeStatus status = new TreeStatus(snapshot.complete);
    for (Map.Entry<RepoPath, TreeSnapshot.Gitlink> entry : snapshot.gitlinks.entrySet()) {
      final TreeSnapshot.Gitlink gitlink = entry.getValue();
      final ModificationStatus indexStatus;
      // Index against HEAD: in HEAD only is REMOVED, in the index only is ADDED; e.g. HEAD abc
      // with index def is MODIFIED.
      if (gitlink.indexId == null) {
        indexStatus = gitlink.headId != null ? ModificationStatus.REMOVED : null;
      } else if (gitlink.headId == null) {
        indexStatus = ModificationStatus.ADDED;
      } else {
        indexStatus = gitlink.headId.equals(gitlink.indexId) ? ModificationStatus.UNMODIFIED : ModificationStatus.MODIFIED;
      }

      final StatusKind kind;
      final String detail;
      // The checks run in order and the first match wins, so a gitlink removed from the index is
      // MISSING whatever its working tree holds.
      if (gitlink.indexId == null) {
        kind = StatusKind.MISSING;
        detail = null;
      } else if (!gitlink.present) {
        kind = StatusKind.MISSING;
        detail = "not present";
      } else if (!gitlink.checkedOut) {
        // not initialized: git reports nothing for it
        kind = StatusKind.UNCHANGED;
        detail = "not initialized";
      } else if (!Objects.equals(gitlink.workTreeId, gitlink.indexId)) {
        kind = StatusKind.MODIFIED;
        detail = gitlink.workTreeId != null ? "checked out " + gitlink.workTreeId.name() : null;
      } else if (gitlink.dirty) {
        kind = StatusKind.DIRTY;
        detail = "modified content";
      } else {
        kind = StatusKind.UNCHANGED;
        detail = null;
      }
      status.entries.put(entry.getKey(), new TreeStatusEntry(kind, indexStatus, detail));
    }
    return status;
  }

  public @NotNull Set<RepoPath> getPaths() {
    return entries.keySet();
  }

  @Nullable TreeStatusEntry getStatus(@NotNull RepoPath path) {
    return entries.get(path);
  }

  // the submodules strictly below the path
  public @NotNull Collection<RepoPath> getChildren(@NotNull RepoPath path) {
    final List<RepoPath> children = new ArrayList<>();
    // Scans every entry, in HashMap order, so the result has no defined order.
    for (RepoPath candidate : entries.keySet()) {
      if (path.isAncestorOf(candidate)) {
        children.add(candidate);
      }
    }
    return children;
  }

  public boolean isComplete() {
    return complete;
  }
}
