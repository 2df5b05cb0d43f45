package norterex;

import org.jetbrains.annotations.Nullable;

/** A selection that knows the current branch and its upstream. */
public interface BranchSelection {
  /**
   * May be null, so callers must handle a selection without branch state.
   */
  @Nullable BranchState getBranchState();
}
