/*
 * Node for one remote's category, named after the info's remote name and ordered by
 * BranchTreeBuilder.remotesOrder; update swaps only the info.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The category of one remote: its remote-tracking branches. */
public final class BranchRefNode extends BranchNode {
  @NotNull private BranchInfo info;

  public BranchRefNode(@NotNull BranchInfo info) {
    super(info.getRemoteName(), BranchTreeBuilder.remotesOrder);
    this.info = info;
  }

  public void update(@NotNull BranchInfo info) {
    this.info = info;
  }

  @NotNull
  public BranchInfo getInfo() {
    return info;
  }
}
