package norterex;

import org.jetbrains.annotations.NotNull;

/** The full tree of a tree view, before any filter. */
final class TreeModel {
  /**
   * Starts as an empty node, so getRoot never returns null.
   */
  @NotNull private RepoNode root = new RepoNode();

  @NotNull
  RepoNode getRoot() {
    return root;
  }

  void setRoot(@NotNull RepoNode root) {
    this.root = root;
  }
}
