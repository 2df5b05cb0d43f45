package norterex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The refs (or ref nodes) known per commit.
 */
public class RefMap {
  /**
   * Insertion order is kept, so commitIds lists commits in the order they were first put.
   */
  private final Map<Object, Object> map = new LinkedHashMap<>();

  public static RefMap create() {
    return new RefMap();
  }

  public void put(Object commitId, Object refs) {
    // Replaces any earlier value for the commit.
    map.put(commitId, refs);
  }

  public Object get(Object commitId) {
    return map.get(commitId);
  }

  public Set commitIds() {
    return map.keySet();
  }

  // the commits that have refs
  public Set getRepositories() {
    return commitIds();
  }

  // the refs at the commit, empty when none
  public java.util.Collection getRefs(IdSource commitId) {
    final Object refs = map.get(commitId);
    // A missing value, or one that is not a collection, reads as empty.
    return refs instanceof java.util.Collection ? (java.util.Collection)refs : java.util.Collections.emptySet();
  }
}
