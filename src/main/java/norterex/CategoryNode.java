package norterex;

import org.jetbrains.annotations.NotNull;

/** A git-flow category (Features, Hotfixes, Releases, Supports): the branches of its prefix. */
public final class CategoryNode extends BranchNode {
  private final boolean numberOrdered;
  @NotNull private final String prefix;

  /**
   * order goes to BranchNode; prefix and numberOrdered are only stored and returned here.
   */
  public CategoryNode(@NotNull String label, int order, boolean numberOrdered, @NotNull String prefix) {
    super(label, order);
    this.numberOrdered = numberOrdered;
    this.prefix = prefix;
  }

  @NotNull
  public String getPrefix() {
    return prefix;
  }

  public boolean isNumberOrdered() {
    return numberOrdered;
  }
}
