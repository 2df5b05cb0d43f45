package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a feature action works on: the repository's head, its refs and how the feature workflow stands. */
public final class FeatureContext {
  private final HeadInfo headInfo;
  private final IntegrationStatus status;
  /**
   * Only this may be null. All three are set once and never change.
   */
  private final @Nullable RefsSnapshot refsSnapshot;

  public FeatureContext(@NotNull HeadInfo headInfo, @NotNull IntegrationStatus status, @Nullable RefsSnapshot refsSnapshot) {
    this.headInfo = headInfo;
    this.status = status;
    this.refsSnapshot = refsSnapshot;
  }

  public @NotNull HeadInfo getHeadInfo() {
    return headInfo;
  }

  public @NotNull IntegrationStatus getStatus() {
    return status;
  }

  public @Nullable RefsSnapshot getRefsSnapshot() {
    return refsSnapshot;
  }
}
