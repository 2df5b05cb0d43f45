/*
 * Holds three sets fixed at construction. Each is copied into a new HashSet and wrapped
 * unmodifiable, so later changes to the caller's sets do not show through.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The ids a graph starts from (graph roots, aux roots) and the refs they came from.
 */
public class GraphSubset {
  private final Set graphRootIds;
  private final Set auxRootIds;
  private final Set rootRefs;

  public GraphSubset(Set graphRootIds, Set auxRootIds, Set rootRefs) {
    this.graphRootIds = Collections.unmodifiableSet(new HashSet<>(graphRootIds));
    this.auxRootIds = Collections.unmodifiableSet(new HashSet<>(auxRootIds));
    this.rootRefs = Collections.unmodifiableSet(new HashSet<>(rootRefs));
  }

  @SuppressWarnings("unchecked")
  public Set<CommitId> graphRootIds() {
    return graphRootIds;
  }

  @SuppressWarnings("unchecked")
  public Set<CommitId> auxRootIds() {
    return auxRootIds;
  }

  public Set rootRefs() {
    return rootRefs;
  }

  /**
   * Gives the same graph root set as graphRootIds, without the element type.
   */
  public Set getIds() {
    return graphRootIds;
  }
}
