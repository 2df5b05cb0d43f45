package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A node of a tree view: its label, its children and the entry it stands for. */
abstract class TreeNode {
  /** What a node stands for; a node whose entry is not selectable is only a grouping. */
  static final class Entry {
    private final boolean selectable;

    Entry(boolean selectable) {
      this.selectable = selectable;
    }

    boolean isSelectable() {
      return selectable;
    }
  }

  private final List<TreeNode> children = new ArrayList<>();
  @Nullable private TreeNode parent;

  @NotNull abstract String getLabel();

  @NotNull abstract Entry getEntry();

  void addChild(@NotNull TreeNode child) {
    // The parent is set here only; adding a child to a second node makes that node its parent.
    child.parent = this;
    children.add(child);
  }

  @NotNull List<TreeNode> getChildren() {
    // A read-only view; it shows children added later.
    return Collections.unmodifiableList(children);
  }

  @Nullable TreeNode getParent() {
    return parent;
  }
}
