package norterex;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Decides which commits of a walk get nodes and which of their parents are followed. The default
 * accepts every commit and keeps all parents.
 */
public interface CommitFilter {
  default boolean accepts(@NotNull IdSource id) {
    return true;
  }

  default IdSource[] filterParents(@NotNull LogGraphNode branch, @NotNull IdSource[] parents) {
    return parents;
  }

  default void visit(@NotNull LogGraphNode branch) {
  }

  /**
   * By default expectedRefs is ignored and the decision is left to accepts.
   */
  default boolean accept(GraphCommit commit, ObjectLookup expectedRefs) {
    return accepts(commit);
  }

  /**
   * By default this is the same as visit.
   */
  default void add(@NotNull LogGraphNode node) {
    visit(node);
  }

  default boolean selects(@NotNull IdSource id) {
    return accepts(id);
  }

  @SuppressWarnings("unchecked")
  default List<CommitId> children(@NotNull LogGraphNode node, @NotNull CommitId[] parentIds) {
    // Unchecked view of the parent array as CommitIds. Arrays.asList gives a fixed-size list
    // backed by that array.
    return (List<CommitId>)(List<?>)Arrays.asList(filterParents(node, parentIds));
  }
}
