package norterex;

/**
 * A parent link of a node: the parent's id, whether it was reached by another path, and whether
 * it is the first parent.
 */
public class NodeDesc {
  final CommitId id;
  final boolean renamed;
  final boolean first;

  /**
   * Package-private, so only this package creates parent links.
   */
  NodeDesc(CommitId id, boolean renamed, boolean first) {
    this.id = id;
    this.renamed = renamed;
    this.first = first;
  }
}
