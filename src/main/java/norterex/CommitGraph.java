/*
 * Holds the nodes of a finished log-graph walk in walk order, plus the subset it started from and
 * whether the walk reached its target. The constructor indexes each node by commit id for lookup.
 * The ref queries getRefNames, resolve, findId and getCurrent are forwarded to the ref lookup
 * taken from the depth index.
 */
package norterex;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A built log graph: its nodes in walk order and what they were built from.
 */
public class CommitGraph implements ObjectLookup {
  private final List<LogGraphNode> nodes;
  private final GraphSubset roots;
  private final boolean targetReached;
  private final RefMap refs;
  private final ObjectLookup refLookup;
  private final java.util.Map<IdSource, LogGraphNode> byId = new java.util.HashMap<>();

  public CommitGraph(ViewHost view, List<LogGraphNode> nodes, GraphSubset roots, boolean targetReached, @Nullable FilterInfo filterInfo,
                     boolean completelyFiltered, RefMap refs, Set indices, GraphCache graphCache, GraphHolder holder,
                     NewLogListener listener, Mapper mapper, Set<CommitId> trackedCommits, @Nullable LogFilter logFilter,
                     DepthIndex depthIndex, RevInfo revInfo, @Nullable WalkResult walkResult, FocusRanges focusRanges,
                     Object nodeState) {
    this.nodes = nodes;
    this.roots = roots;
    this.targetReached = targetReached;
    this.refs = refs;
    this.refLookup = depthIndex.lookup;
    for (LogGraphNode node : nodes) {
      // Nodes without a commit id can't be looked up; if two nodes carry the same id, the later
      // one in the list replaces the earlier in the map.
      if (node.commitId() != null) {
        byId.put(node.commitId(), node);
      }
    }
  }

  // nodes are numbered by their position; nothing to do for a plain list
  static void index(List<LogGraphNode> nodes) {
  }

  @Override
  public List<LogGraphNode> nodes() {
    return nodes;
  }

  public Set<IdSource> getIds() {
    // Keeps walk order, drops nodes without an id and collapses repeated ids into one entry.
    return nodes.stream().map(LogGraphNode::commitId).filter(id -> id != null).collect(Collectors.toCollection(LinkedHashSet::new));
  }

  @Override
  public GraphSubset getSubset() {
    return roots;
  }

  public boolean isTargetReached() {
    return targetReached;
  }

  // complete when the walk reached its target
  @Override
  public boolean isComplete() {
    return targetReached;
  }

  @Override
  public @Nullable LogGraphNode lookup(@NotNull IdSource id) {
    // Null for an id not among the nodes; matching relies on the id types' equals and hashCode.
    return byId.get(id);
  }

  // the refs as they were when the graph was built
  @Override
  public @NotNull Collection<RefName> getRefNames() {
    return refLookup.getRefNames();
  }

  @Override
  public @Nullable IdSource resolve(@NotNull RefName name) {
    return refLookup.resolve(name);
  }

  @Override
  public @Nullable IdSource findId(@Nullable RefName name) {
    return refLookup.findId(name);
  }

  @Override
  public @Nullable RefName getCurrent() {
    return refLookup.getCurrent();
  }
}
