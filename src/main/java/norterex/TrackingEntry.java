package norterex;

import org.jetbrains.annotations.NotNull;

/** A ref that a graph branch line carries. */
public final class TrackingEntry {
  private final RefName refName;

  public TrackingEntry(@NotNull RefName refName) {
    // Immutable; the ref name is never null.
    this.refName = refName;
  }

  public @NotNull RefName getRefName() {
    return refName;
  }
}
