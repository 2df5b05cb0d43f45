package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The nodes of a graph in the order they were passed on; also the categories of the branches tree
 * with the items filed into each (the null category: the top level).
 */
public class NodeCollector {
  /**
   * nodes() and get() hand out this list itself, so callers see and can change it.
   */
  private final List<LogGraphNode> nodes = new ArrayList<>();

  public void consume(LogGraphNode node) {
    nodes.add(node);
  }

  public List<LogGraphNode> nodes() {
    return nodes;
  }

  public List<LogGraphNode> get() {
    return nodes;
  }

  private final Map<BranchNode, List<TreeItem>> categories = new LinkedHashMap<>();

  public void addNode(@NotNull BranchNode node) {
    // Registers an empty category and leaves the items of an existing one in place.
    categories.computeIfAbsent(node, key -> new ArrayList<>());
  }

  public void addChild(@Nullable BranchNode category, @NotNull TreeItem item) {
    // The null key is the top level; LinkedHashMap accepts it.
    categories.computeIfAbsent(category, key -> new ArrayList<>()).add(item);
  }

  public void addChildren(@Nullable BranchNode category, @NotNull List<? extends TreeItem> items) {
    categories.computeIfAbsent(category, key -> new ArrayList<>()).addAll(items);
  }

  public void removeChildren(@Nullable BranchNode category) {
    // Drops the category together with its items.
    categories.remove(category);
  }

  // the categories in the order they were added; null stands for the top level
  @NotNull
  public Set<BranchNode> getNodes() {
    // A copy, so changing it leaves the collector untouched.
    return new LinkedHashSet<>(categories.keySet());
  }

  // the items of the category, in its own sort order if it has one, else in the given one
  @NotNull
  public List<TreeItem> getChildren(@Nullable BranchNode category, @NotNull BranchSortOrder sortOrder) {
    // Sorting works on a copy; an unknown category gives an empty list.
    final List<TreeItem> items = new ArrayList<>(categories.getOrDefault(category, new ArrayList<>()));
    // A group's own order wins; a group without one falls back to sortOrder.
    final BranchSortOrder order = category instanceof BranchGroupNode && ((BranchGroupNode) category).getSortOrder() != null
                                  ? ((BranchGroupNode) category).getSortOrder() : sortOrder;
    // Every order but BY_DATE sorts by name, and only BY_NAME_NUMBERS_REVERSED reverses the
    // numbers.
    final Comparator<TreeItem> comparator = order == BranchSortOrder.BY_DATE ? new DateComparator(new LinkedHashMap<>())
                                            : new NameComparator(order == BranchSortOrder.BY_NAME_NUMBERS_REVERSED);
    items.sort(comparator);
    return items;
  }
}
