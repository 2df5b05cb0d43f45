package norterex;

import org.jetbrains.annotations.Nullable;

/** What a refs panel (history or refs) has selected. */
public interface PanelState {
  @Nullable Branch getBranch();

  @Nullable BranchNodeBase getBranchNode();
}
