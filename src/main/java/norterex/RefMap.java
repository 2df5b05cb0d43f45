package norterex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The refs (or ref nodes) known per commit.
 */
public class RefMap {
  private final Map<Object, Object> map = new LinkedHashMap<>();

  public static RefMap create() {
    return new RefMap();
  }

  public void put(Object commitId, Object refs) {
    map.put(commitId, refs);
  }

  public Object get(Object commitId) {
    return map.get(commitId);
  }

  public Set commitIds() {
    return map.keySet();
  }
}
