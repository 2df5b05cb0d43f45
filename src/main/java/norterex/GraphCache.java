package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * What a previous build left for the next: the refs per commit, nodes, children and the scan ref.
 */
public class GraphCache {
  private final RefMap refMap;
  private final Map nodeMap = new HashMap();
  private final Map childMap = new HashMap();
  @Nullable private final RefName refName;

  public GraphCache(RefMap refMap, @Nullable RefName refName) {
    this.refMap = refMap;
    this.refName = refName;
  }

  /**
   * Callers fill nodeMap and childMap in place; the getters hand out the live maps, never copies.
   */
  public RefMap refMap() {
    return refMap;
  }

  public Map nodeMap() {
    return nodeMap;
  }

  public Map childMap() {
    return childMap;
  }

  @Nullable
  public RefName refName() {
    return refName;
  }
}
