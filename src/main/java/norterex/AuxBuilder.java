package norterex;

import java.util.Collection;

/**
 * Builds the graph of a filter that needs its own walk.
 */
interface AuxBuilder {
  Collection<CommitId> ids();

  Triple build(GraphSubset roots, CommitId startId, RefMap refs, CommitStore graph, CommitWalker walker, GraphState state,
               CommitRefs commitRefs, NodeRegistry factory);

  boolean isComplete();
}
