package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** An expandable item that gives its children itself. */
public interface NodeWithChildren extends ExpandableNode {
  /**
   * The children come from the item itself.
   */
  @NotNull
  List<TreeItem> getChildren();
}
