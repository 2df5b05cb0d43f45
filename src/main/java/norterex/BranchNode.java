package norterex;

import org.jetbrains.annotations.NotNull;

/** A top-level category of the branches tree; categories sort by their order, then by name. */
public abstract class BranchNode extends TreeItem {
  private final String name;
  private final int order;
  /**
   * Set from outside; it is not derived from children here.
   */
  private int childCount;

  protected BranchNode(@NotNull String name, int order) {
    this.name = name;
    this.order = order;
  }

  @NotNull
  public String getName() {
    return name;
  }

  public int getOrder() {
    return order;
  }

  public int getChildCount() {
    return childCount;
  }

  public void setChildCount(int childCount) {
    this.childCount = childCount;
  }

  @NotNull
  @Override
  public String getLabel() {
    return name;
  }
}
