/*
 * A read-only list view of branches. List.copyOf takes a snapshot, so later changes to the
 * caller's list do not show up here, and a null element makes the constructor throw
 * NullPointerException.
 */
package norterex;

import java.util.AbstractList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The branches of a branch list, in its order. */
public final class BranchList extends AbstractList<Branch> {
  private final List<Branch> branches;

  BranchList(@NotNull List<Branch> branches) {
    this.branches = List.copyOf(branches);
  }

  @Override
  public Branch get(int index) {
    return branches.get(index);
  }

  @Override
  public int size() {
    return branches.size();
  }
}
