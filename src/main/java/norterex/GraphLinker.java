package norterex;

import java.util.Map;

/**
 * Links a processed node to the nodes of its parents that were already made.
 */
final class GraphLinker {
  private GraphLinker() {
  }

  @SuppressWarnings("unchecked")
  static void link(LogGraphNode node, RefMap refs, RefMap refs2, Map childMap, Map parentMap, RefName scanRef, Object root,
                   EdgeContext context) {
    // parentMap maps each processed commit id to its node.
    parentMap.put(node.commitId(), node);
    // children made before this node wait for it in childMap
    final Object waiting = childMap.remove(node.commitId());
    if (waiting instanceof java.util.List) {
      for (LogGraphNode child : (java.util.List<LogGraphNode>)waiting) {
        LogGraphBuilder.link(child, node, java.util.Collections.emptySet());
        sortParents(child, context);
      }
    }
    // childMap keys are the parent ids from forEachParent; they must equal commitId() of the
    // parent node, or its children are not linked here.
    final GraphEdge edge = context.edgeOf(node.commitId());
    if (edge != null) {
      context.forEachParent(edge, parent -> {
        ((java.util.List<LogGraphNode>)childMap.computeIfAbsent(parent, k -> new java.util.ArrayList<>())).add(node);
        return true;
      });
    }
  }

  // parents are linked as the walk reaches them; this restores git's parent order
  private static void sortParents(LogGraphNode child, EdgeContext context) {
    final GraphEdge edge = context.edgeOf(child.commitId());
    // There is nothing to order while fewer than two parents are linked.
    if (edge == null || child.children().size() < 2) {
      return;
    }
    final java.util.List<IdSource> order = new java.util.ArrayList<>();
    context.forEachParent(edge, parent -> order.add(parent));
    // A parent missing from the edge's list sorts first, because indexOf gives -1.
    child.children().sort(java.util.Comparator.comparingInt(parent -> order.indexOf(parent.commitId())));
  }
}
