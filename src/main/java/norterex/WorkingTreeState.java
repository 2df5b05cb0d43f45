package norterex;

import org.jetbrains.annotations.NotNull;

/** The working-tree state shown at a graph row. */
final class WorkingTreeState {
  private final ChangeStatus status;

  /**
   * Holds one status, fixed at construction.
   */
  WorkingTreeState(@NotNull ChangeStatus status) {
    this.status = status;
  }

  @NotNull
  ChangeStatus getStatus() {
    return status;
  }
}
