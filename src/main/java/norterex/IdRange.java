package norterex;

import java.util.HashSet;
import java.util.Set;

/**
 * The commits seen by a walk from the graph and aux roots, and the level range the graph covers.
 */
class IdRange {
  private final Set<IdSource> graphRoots;
  private final Set<IdSource> auxRoots;
  private final Set<IdSource> visited = new HashSet<>();
  /**
   * Both start at 0, so without setRange the range always includes level 0.
   */
  private int lower;
  private int upper;

  @SuppressWarnings("unchecked")
  IdRange(Set graphRoots, Set auxRoots) {
    this.graphRoots = new HashSet<>(graphRoots);
    this.auxRoots = new HashSet<>(auxRoots);
  }

  void setRange(int lower, int upper) {
    this.lower = lower;
    this.upper = upper;
  }

  // false if the id was visited before
  boolean markVisited(int level, IdSource id) {
    return visited.add(id);
  }

  // an edge from a child's level to its parent's level widens the range
  void addEdge(int level, int parentLevel) {
    addParent(level, parentLevel);
  }

  void addParent(int level, int parentLevel) {
    lower = Math.min(lower, Math.min(level, parentLevel));
    upper = Math.max(upper, Math.max(level, parentLevel));
  }

  boolean contains(int level, IdSource id) {
    // Roots count as inside even when their level is outside the range.
    return level >= lower && level <= upper || graphRoots.contains(id) || auxRoots.contains(id);
  }

  FocusRanges toRanges() {
    return new FocusRanges(lower, upper);
  }

  FocusRanges snapshot() {
    return toRanges();
  }
}
