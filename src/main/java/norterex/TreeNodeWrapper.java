package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of the shown branches tree: its item and its child rows. Setting the children again keeps
 * the rows of equal items, so a rebuilt tree keeps what was expanded or selected.
 */
public final class TreeNodeWrapper {
  @Nullable private final TreeNodeWrapper parent;
  @Nullable private final TreeItem node;
  private List<TreeNodeWrapper> children = new ArrayList<>();

  // the invisible root
  public TreeNodeWrapper() {
    this(null, null);
  }

  private TreeNodeWrapper(@Nullable TreeNodeWrapper parent, @Nullable TreeItem node) {
    this.parent = parent;
    this.node = node;
  }

  @Nullable
  public TreeItem getNode() {
    return node;
  }

  @Nullable
  public TreeNodeWrapper getParent() {
    return parent;
  }

  @NotNull
  public List<TreeNodeWrapper> getChildren() {
    return Collections.unmodifiableList(children);
  }

  public void setChildren(@NotNull List<? extends TreeItem> items) {
    // Old rows are found by the item's equals and hashCode; rows with a null item are never kept.
    final Map<TreeItem, TreeNodeWrapper> old = new HashMap<>();
    for (TreeNodeWrapper child : children) {
      if (child.node != null) {
        old.put(child.node, child);
      }
    }
    final List<TreeNodeWrapper> newChildren = new ArrayList<>(items.size());
    for (TreeItem item : items) {
      // remove hands each old row out once: a second equal item gets a new, collapsed row.
      final TreeNodeWrapper kept = item != null ? old.remove(item) : null;
      newChildren.add(kept != null ? kept : new TreeNodeWrapper(this, item));
    }
    // Old rows whose item is gone are dropped with all their child rows.
    children = newChildren;
  }

  // replaces the child of the type by the item (or removes it for null); a new one goes last
  public void setChildOfType(@Nullable TreeItem item, @NotNull Class<? extends TreeItem> type) {
    final List<TreeItem> items = new ArrayList<>();
    boolean replaced = false;
    for (TreeNodeWrapper child : children) {
      // isInstance is false for a null item, so such rows always stay. Every row of the type goes;
      // only the first one's place takes the new item.
      if (type.isInstance(child.node)) {
        if (item != null && !replaced) {
          items.add(item);
          replaced = true;
        }
      } else {
        items.add(child.node);
      }
    }
    if (item != null && !replaced) {
      items.add(item);
    }
    setChildren(items);
  }

  // the child rows whose item is of the type
  @NotNull
  public static List<TreeNodeWrapper> getChildrenOfType(@NotNull TreeNodeWrapper wrapper, @NotNull Class<?> type) {
    // A new list; changing it does not change the rows.
    final List<TreeNodeWrapper> result = new ArrayList<>();
    for (TreeNodeWrapper child : wrapper.children) {
      if (type.isInstance(child.node)) {
        result.add(child);
      }
    }
    return result;
  }
}
