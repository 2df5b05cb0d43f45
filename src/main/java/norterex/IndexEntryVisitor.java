/*
 * Merges a HEAD tree walk into an IndexTree already filled from the index. Each visited path gets
 * a node whose stat is the tree's object id and mode, and each untracked node gets a change type
 * by comparing that stat with its index hash and mode. With includeAll false, accept turns away
 * paths whose node is tracked.
 */
package norterex;

class IndexEntryVisitor implements TreeVisitor {
  final NoOpListener progress;
  final IndexTree tree;
  final boolean includeAll;

  IndexEntryVisitor(NoOpListener progress, IndexTree tree, boolean includeAll) {
    this.progress = progress;
    this.tree = tree;
    this.includeAll = includeAll;
  }

  @Override
  public boolean accept(Tree objectId, RepoPath path) {
    this.progress.checkCancelled();
    IndexNode node = this.tree.findNode(path);
    // A path with no node yet is accepted, so HEAD files absent from the index still reach visit.
    return node == null || !node.isTracked() || includeAll;
  }

  @Override
  public void visit(Tree objectId, RepoPath path, FileMode mode) {
    this.progress.checkCancelled();
    RepoPath parentPath = path.getParent();
    String name = path.getName();
    IndexNode node = this.tree.addNode(path, parentPath, name);
    IdSource indexHash = node.getIndexHash();
    node.setStat(objectId, mode);
    if (node.isTracked()) {
      Preconditions.checkState(includeAll);
      node.update(Stage.IGNORED, objectId, mode, false, false, 0L, 0L, 0);
    } else {
      if (indexHash != null) {
        FileMode indexMode = node.getIndexMode();
        if (objectId.equals(indexHash) && mode.equals(indexMode)) {
          node.setChangeType(ChangeType.unchanged);
        } else {
          node.setChangeType(ChangeType.modified);
        }
      } else {
        // The path is in HEAD but has no index hash, so it counts as removed from the index.
        node.setChangeType(ChangeType.removed);
      }
    }
  }
}
