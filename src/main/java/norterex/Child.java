package norterex;

import org.jetbrains.annotations.NotNull;

/** A child directory of a working-tree node, with its node. */
public final class Child {
  private final RepoPath key;
  private final Node node;

  /**
   * Package-private, so only this package makes children.
   */
  Child(@NotNull RepoPath key, @NotNull Node node) {
    this.key = key;
    this.node = node;
  }

  public @NotNull RepoPath getKey() {
    return key;
  }

  /**
   * Returns the node given at construction; never null.
   */
  public @NotNull Node getDefault() {
    return node;
  }
}
