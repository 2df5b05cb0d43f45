/*
 * Extends a log graph node with details, parent descriptors and revision info set after
 * construction through init, which is refused once seal has run. copy and fill duplicate these
 * fields and the mark, but not the links. relink then appends the children, preferring each
 * child's copy from the map, so a subgraph can be copied node by node before its links are
 * rebuilt.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * A node filled in after creation and sealed once complete.
 */
public class MutableNode extends LogGraphNode {
  @Nullable private CommitDetails details;
  private NodeDesc[] parentDescs = new NodeDesc[0];
  private RevInfo revInfo = RevInfo.EMPTY;
  private boolean sealed;

  public MutableNode(@Nullable IdSource commitId, int level, @Nullable RefLabel label, boolean tracked, boolean head) {
    super(commitId, level, label, tracked, head);
  }

  public void init(@Nullable CommitDetails details, NodeDesc[] parentDescs, @Nullable Object stash, @Nullable Object index,
                   RevInfo revInfo, boolean boundary) {
    // init after seal fails this check; fill does not check it, so it can overwrite a sealed node.
    Preconditions.checkArgument(!sealed);
    this.details = details;
    this.parentDescs = parentDescs;
    this.revInfo = revInfo;
  }

  public void seal() {
    sealed = true;
  }

  public boolean isSealed() {
    return sealed;
  }

  public void addChild(MutableNode child) {
    LogGraphBuilder.link(this, child, java.util.Collections.emptySet());
  }

  @Nullable
  public CommitDetails getDetails() {
    return details;
  }

  public NodeDesc[] getParentDescs() {
    return parentDescs;
  }

  public RevInfo getRevInfo() {
    return revInfo;
  }

  // copies the node without its links; isParent copies are not sealed
  public static MutableNode copy(MutableNode node, boolean isParent) {
    final MutableNode copy = new MutableNode(node.commitId(), node.level(), node.getLabel(), node.isTracked(), node.isHead());
    copy.fill(node, isParent);
    return copy;
  }

  void fill(MutableNode node, boolean isParent) {
    details = node.details;
    parentDescs = node.parentDescs;
    revInfo = node.revInfo;
    setMark(node.getMark());
    // A sealed node copied as a parent comes out unsealed, so init can still run on the copy; any
    // other copy keeps the original's sealed state.
    sealed = node.sealed && !isParent;
  }

  // links the copy to the copies of the original's children
  void relink(MutableNode original, Map<LogGraphNode, LogGraphNode> copies) {
    for (LogGraphNode child : original.children()) {
      final LogGraphNode copy = copies.get(child);
      // A child without an entry in copies stays shared with the original graph.
      appendChild(copy != null ? copy : child);
    }
  }
}
