package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes of a graph in the order they were passed on.
 */
public class NodeCollector {
  private final List<Branch2> nodes = new ArrayList<>();

  public void consume(Branch2 node) {
    nodes.add(node);
  }

  public List<Branch2> nodes() {
    return nodes;
  }

  public List<Branch2> get() {
    return nodes;
  }
}
