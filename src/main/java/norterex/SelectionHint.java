package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The rows to select when a graph gets new rows (matched by commit id). */
final class SelectionHint {
  final Set<IdSource> commits;

  SelectionHint(@NotNull Set<IdSource> commits) {
    // Copied, so later changes to the caller's set don't show; null elements throw.
    this.commits = Set.copyOf(commits);
  }
}
