package norterex;

import org.jetbrains.annotations.NotNull;

/** The upstream a branch is configured to track (branch.<name>.remote/merge). */
public final class Tracking {
  private final RefName target;

  public Tracking(@NotNull RefName target) {
    // Immutable; the target is never null.
    this.target = target;
  }

  public @NotNull RefName getTarget() {
    return target;
  }
}
