package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A node of the local repositories tree: the root, a named group, or one repository. */
final class RepoNode implements NodeItem, aHn {
  /**
   * A repository node has only repo and a group only groupName. The root has neither.
   */
  @Nullable private final RepoRef repo;
  @Nullable private final String groupName;
  @Nullable private RepoNode parent;
  private final List<RepoNode> children = new ArrayList<>();

  // the root
  RepoNode() {
    this(null, null);
  }

  private RepoNode(@Nullable RepoRef repo, @Nullable String groupName) {
    this.repo = repo;
    this.groupName = groupName;
  }

  static @NotNull RepoNode repository(@NotNull RepoRef repo) {
    return new RepoNode(repo, null);
  }

  static @NotNull RepoNode group(@NotNull String name) {
    return new RepoNode(null, name);
  }

  // the repository of a repository node, null for the root and groups
  @Nullable
  RepoRef getRepo() {
    return repo;
  }

  @Override
  @Nullable
  public RepoRef a_4() {
    return repo;
  }

  // the group this node is or sits in, null at the top level
  @Nullable
  String getGroup() {
    if (groupName != null) {
      return groupName;
    }
    // Looks only at the direct parent, not further up.
    return parent != null ? parent.groupName : null;
  }

  boolean isGroup() {
    return groupName != null;
  }

  @NotNull
  String getLabel() {
    return repo != null ? repo.getName() : groupName != null ? groupName : "";
  }

  @NotNull
  List<RepoNode> getChildren() {
    return Collections.unmodifiableList(children);
  }

  void add(@NotNull RepoNode child) {
    child.parent = this;
    children.add(child);
  }

  boolean remove(@NotNull RepoRef repoRef) {
    // Searches depth-first and removes only the first match.
    for (RepoNode child : new ArrayList<>(children)) {
      if (repoRef.equals(child.repo)) {
        children.remove(child);
        return true;
      }
      if (child.remove(repoRef)) {
        return true;
      }
    }
    return false;
  }

  void sort(@NotNull RepoSorter sorter) {
    // Every level is sorted with the same sorter.
    children.sort(sorter);
    for (RepoNode child : children) {
      child.sort(sorter);
    }
  }

  // the node of the repository, or of the group named like the item, below this one
  @Nullable
  RepoNode find(@NotNull RepoItem item) {
    for (RepoNode child : children) {
      // Nodes match by identity and repositories by equals. The first match, depth-first, wins.
      if (child == item || item.equals(child.repo)) {
        return child;
      }
      final RepoNode found = child.find(item);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * Makes this node's children copies of the source's children that hold only the repositories
   * the filter accepts; groups without such repositories are left out.
   */
  @SuppressWarnings("unchecked")
  void copyFiltered(@NotNull RepoNode source, @NotNull Predicate filter) {
    children.clear();
    for (RepoNode child : source.children) {
      if (child.repo != null) {
        if (filter.test(child.repo)) {
          add(repository(child.repo));
        }
      } else {
        // The copy gets its parent through add. A group left empty by the filter is dropped.
        final RepoNode copy = new RepoNode(null, child.groupName);
        copy.copyFiltered(child, filter);
        if (!copy.children.isEmpty()) {
          add(copy);
        }
      }
    }
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof RepoNode)) {
      return false;
    }
    final RepoNode other = (RepoNode) o;
    // Compares only repo and group name, ignoring parent and children, so two groups with the same
    // name are equal.
    return java.util.Objects.equals(repo, other.repo) && java.util.Objects.equals(groupName, other.groupName);
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(repo, groupName);
  }

  @Override
  public String toString() {
    return getLabel();
  }
}
