package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A local branch with its upstream (if it exists) and tracking state. */
public final class LocalBranch extends Branch {
  private final boolean head;
  private final @Nullable BranchTarget target;
  private final BranchFlags flags;

  /**
   * target is null for a branch without an upstream.
   */
  public LocalBranch(@NotNull CommitDetails details, @NotNull RefName ref, boolean head, @Nullable BranchTarget target, @NotNull BranchFlags flags) {
    super(details, ref);
    this.head = head;
    this.target = target;
    this.flags = flags;
  }

  // HEAD points to this branch
  public boolean isHead() {
    return head;
  }

  public @Nullable RefName getUpstream() {
    // Without a target there is no upstream, and the ahead and behind counts are null too.
    return target != null ? target.getTarget() : null;
  }

  public @Nullable BranchTarget getTarget() {
    return target;
  }

  public @NotNull BranchFlags getFlags() {
    return flags;
  }

  /**
   * The flags double as the tracking status.
   */
  public @NotNull TrackingStatus tracking() {
    return flags;
  }

  // commits ahead of the upstream, null without one
  public @Nullable Integer aheadCount() {
    return target != null ? target.getAhead() : null;
  }

  /**
   * Commits behind the upstream, null without one.
   */
  public @Nullable Integer behindCount() {
    return target != null ? target.getBehind() : null;
  }
}
