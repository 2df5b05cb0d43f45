package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node (row) of the log graph: a commit with its level (position in the walk) and links to the
 * nodes of its parents, which the graph calls children, in git's parent order.
 */
public class LogGraphNode implements CommitRow, GraphNode {
  /**
   * This field is not final, because setCommitId can replace it. getKey, isBoundary and all the id
   * getters read this one field.
   */
  @Nullable private IdSource commitId;
  private final int level;
  private final boolean tracked;
  private final boolean head;
  @Nullable private final RefLabel label;
  /**
   * Both lists only ever grow, through appendChild and addParent. The getters return these lists
   * themselves, not copies.
   */
  private final List<LogGraphNode> children = new ArrayList<>();
  private final List<LogGraphNode> parents = new ArrayList<>();
  private final List<Object> listeners = new ArrayList<>();
  private MarkKind mark = MarkKind.NONE;
  @Nullable private Object pathOwner;

  public LogGraphNode(@Nullable IdSource commitId, int level, @Nullable RefLabel label, boolean tracked, boolean head) {
    this.commitId = commitId;
    this.level = level;
    this.label = label;
    this.tracked = tracked;
    this.head = head;
  }

  @Nullable
  public IdSource commitId() {
    return commitId;
  }

  @Nullable
  public IdSource getCommitId() {
    return commitId;
  }

  @Nullable
  public IdSource getIdSource() {
    return commitId;
  }

  @Nullable
  public IdSource getNodeId() {
    return commitId;
  }

  // the node of HEAD when no local branch points at it
  public boolean isDetached() {
    // A node with no label has no local branch, so if it is HEAD's node it counts as detached too.
    return head && (label == null || label.getRefs().stream().noneMatch(RefName::isLocalBranch));
  }

  @Nullable
  public Object getKey() {
    return commitId;
  }

  public void setCommitId(@Nullable IdSource commitId) {
    this.commitId = commitId;
  }

  public int level() {
    return level;
  }

  // the row's position in the graph
  public int getIndex() {
    // The level doubles as the index, and the text columns of the log table sort by it.
    return level;
  }

  // the commit of the row (the id the log graph keys its rows by)
  @Nullable
  public IdSource getRepositoryId() {
    return commitId;
  }

  @Nullable
  public IdSource getSourceId() {
    return commitId;
  }

  // one label per ref at the commit
  @NotNull
  public List<RefLabel> getRefs() {
    // Builds a new list on each call, which is empty when there is no label. Each label carries
    // this node's commit id.
    final List<RefLabel> refs = new ArrayList<>();
    if (label != null) {
      for (RefName ref : label.getRefs()) {
        refs.add(new RefLabel(ref, null, commitId));
      }
    }
    return refs;
  }

  // for a tracked row: the local branch at it with the same-named remote branch at it as upstream
  @Nullable
  public TrackedBranch getTrackedBranch() {
    if (!tracked || label == null) {
      return null;
    }
    // Returns the first local branch, in label order, that has a remote branch with an equal short
    // name at the same commit. If there is no such pair, it returns null.
    for (RefName local : label.getRefs()) {
      if (local.isLocalBranch()) {
        for (RefName remote : label.getRefs()) {
          if (remote.isRemoteBranch(false) && remote.getShortName().equals(local.getShortName())) {
            return new TrackedBranch(local, new UpstreamRef(remote));
          }
        }
      }
    }
    return null;
  }

  // commit rows have no working-tree state
  @Nullable
  public WorkingTreeState getWorkingTreeState() {
    return null;
  }

  /**
   * One layout per node. The graph column clears and refills it each time the row is painted.
   */
  private final LabelLayout labelLayout = new LabelLayout();

  // where the row's labels were painted last
  @NotNull
  public LabelLayout getLabelLayout() {
    return labelLayout;
  }

  @NotNull
  public GraphNode getGraphNode() {
    return this;
  }

  public boolean isTracked() {
    return tracked;
  }

  public boolean isHead() {
    return head;
  }

  // a node without a commit ends a first-parent walk
  public boolean isBoundary() {
    return commitId == null;
  }

  @Nullable
  public RefLabel getLabel() {
    return label;
  }

  // the refs at this node's commit
  public List<TrackingEntry> getEntries() {
    final List<TrackingEntry> entries = new ArrayList<>();
    if (label != null) {
      for (RefName ref : label.getRefs()) {
        entries.add(new TrackingEntry(ref));
      }
    }
    return entries;
  }

  public List<LogGraphNode> children() {
    return children;
  }

  @Nullable
  public List<LogGraphNode> auxChildren() {
    // Always null: these nodes have no auxiliary children.
    return null;
  }

  public void appendChild(LogGraphNode child) {
    children.add(child);
  }

  public List<LogGraphNode> getParents() {
    return parents;
  }

  public void addParent(LogGraphNode parent) {
    parents.add(parent);
  }

  public MarkKind getMark() {
    return mark;
  }

  public void setMark(MarkKind mark) {
    this.mark = mark;
  }

  @Nullable
  public Object pathOwner() {
    return pathOwner;
  }

  void setPathOwner(@Nullable Object pathOwner) {
    this.pathOwner = pathOwner;
  }

  public void attach(Object listener) {
    listeners.add(listener);
  }

  @Override
  public String toString() {
    // An example of the output is "node(<id>@3)". The id prints as "null" for a boundary node.
    return "node(" + commitId + "@" + level + ")";
  }
}
