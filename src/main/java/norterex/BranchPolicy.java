package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How feature branches are named and where they start, from the git-flow config of the repository: the feature
 * prefix (gitflow.prefix.feature) and the main branch (gitflow.branch.develop, else gitflow.branch.master).
 */
public final class BranchPolicy {
  private final @Nullable String featurePrefix;
  private final @Nullable RefName mainBranch;

  BranchPolicy(@Nullable String featurePrefix, @Nullable RefName mainBranch) {
    this.featurePrefix = featurePrefix;
    this.mainBranch = mainBranch;
  }

  /**
   * The develop branch wins as the main branch; the master branch is only read when develop is not
   * configured.
   */
  public static @NotNull BranchPolicy of(@NotNull ConfigSettings config) {
    final RefName develop = GitFlowConfig.readDevelopBranch(config);
    return new BranchPolicy(GitFlowConfig.readFeaturePrefix(config, true), develop != null ? develop : GitFlowConfig.readMasterBranch(config));
  }

  // the full branch name of a feature, e.g. "feature/login" for "login"
  public @NotNull String branchName(@NotNull String feature) {
    // A feature that already starts with the prefix is kept as is, so a full branch name never
    // gets the prefix twice; with no prefix configured, names pass unchanged.
    return featurePrefix != null && !feature.startsWith(featurePrefix) ? featurePrefix + feature : feature;
  }

  public @Nullable RefName getMainBranch() {
    return mainBranch;
  }
}
