package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How the scanner treats a directory: its path in the index, its path on disk and the decision.
 */
public final class EntryDecision {
  private final RepoPath path;
  private final RepoPath otherPath;
  private final DecisionKind decision;

  /**
   * DirectorySink resolves otherPath against the root to list the directory, so otherPath must be
   * the on-disk spelling.
   */
  public EntryDecision(@NotNull RepoPath path, @NotNull RepoPath otherPath, @NotNull DecisionKind decision) {
    this.path = path;
    this.otherPath = otherPath;
    this.decision = decision;
  }

  public @NotNull RepoPath getPath() {
    return path;
  }

  public @NotNull RepoPath getOtherPath() {
    return otherPath;
  }

  public @NotNull DecisionKind getDecision() {
    return decision;
  }
}
