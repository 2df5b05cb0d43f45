package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A parsed commit.
 */
public final class Commit {
  private final IdSource treeId;

  Commit(@NotNull IdSource treeId) {
    this.treeId = treeId;
  }

  public @NotNull IdSource getTreeId() {
    return treeId;
  }
}
