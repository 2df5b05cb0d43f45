package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a feature action works on: the repository's head and how the feature workflow stands for it. */
public final class FeatureRequest {
  private final HeadInfo headInfo;
  private final IntegrationStatus integrationStatus;

  public FeatureRequest(@NotNull HeadInfo headInfo, @NotNull IntegrationStatus integrationStatus) {
    this.headInfo = headInfo;
    this.integrationStatus = integrationStatus;
  }

  /**
   * Not final; only the three-argument constructor sets it. Otherwise it stays null.
   */
  private @Nullable RefsSnapshot branchInfo;

  public FeatureRequest(@NotNull HeadInfo headInfo, @NotNull IntegrationStatus integrationStatus, @Nullable RefsSnapshot branchInfo) {
    // Delegates first, so head and status are set the same way in both constructors.
    this(headInfo, integrationStatus);
    this.branchInfo = branchInfo;
  }

  // the refs the status was computed from
  public @Nullable RefsSnapshot getBranchInfo() {
    return branchInfo;
  }

  public @NotNull HeadInfo getHeadInfo() {
    return headInfo;
  }

  public @NotNull IntegrationStatus getIntegrationStatus() {
    return integrationStatus;
  }
}
