package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Status of one submodule: working tree kind, index status against HEAD, and a detail text.
 */
final class TreeStatusEntry {
  private final StatusKind kind;
  /**
   * Null when the gitlink is neither in the index nor in HEAD.
   */
  private final @Nullable ModificationStatus status;
  /**
   * Null when there is nothing to add to the kind.
   */
  private final @Nullable String detail;

  TreeStatusEntry(@NotNull StatusKind kind, @Nullable ModificationStatus status, @Nullable String detail) {
    this.kind = kind;
    this.status = status;
    this.detail = detail;
  }

  @NotNull StatusKind getKind() {
    return kind;
  }

  @Nullable ModificationStatus getStatus() {
    return status;
  }

  @Nullable String getDetail() {
    return detail;
  }
}
