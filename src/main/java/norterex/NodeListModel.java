package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The nodes a list or tree view shows, in order. */
class NodeListModel {
  @NotNull private final List nodes;

  NodeListModel(@NotNull List nodes) {
    this.nodes = nodes;
  }

  @NotNull List getNodes() {
    // A read-only view of the list given at construction, so later changes to that list show
    // through.
    return Collections.unmodifiableList(nodes);
  }
}
