package norterex;

import java.io.IOException;

/** The API knows no node of the id. */
public class NodeNotFoundException extends IOException {
  /**
   * An IOException, so callers catch it along with other I/O failures.
   */
  public NodeNotFoundException(String id) {
    super("Node '" + id + "' not found");
  }
}
