package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A fixed category (Local Branches, Tags, Stashes, ...), optionally with its own sort order. */
public final class BranchGroupNode extends BranchNode {
  @Nullable private final BranchSortOrder sortOrder;

  public BranchGroupNode(@NotNull String name, int order, @Nullable BranchSortOrder sortOrder) {
    super(name, order);
    // A null sort order means the chosen order is followed.
    this.sortOrder = sortOrder;
  }

  // the order of its refs regardless of the chosen one, null to follow it
  @Nullable
  public BranchSortOrder getSortOrder() {
    return sortOrder;
  }

  // the children it holds besides the refs filed into it: none for the fixed categories
  @NotNull
  public List<TreeItem> getGroupChildren() {
    // The empty list is immutable, so callers cannot add to it.
    return Collections.emptyList();
  }
}
