/*
 * Holds the develop branch name and the two prefixes that initialization and the options dialog
 * write. The defaults match WorkflowModel's fallbacks for unset config.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The names the git-flow initialization gives a repository's develop branch and prefixes. */
public final class WorkflowSettings {
  private String developBranch = "develop";
  private String featurePrefix = "feature/";
  private String releasePrefix = "release/";

  public synchronized @NotNull String getDevelopBranch() {
    return developBranch;
  }

  public synchronized @NotNull String getFeaturePrefix() {
    return featurePrefix;
  }

  public synchronized @NotNull String getReleasePrefix() {
    return releasePrefix;
  }

  /**
   * All three values are replaced under the object's lock, and each getter takes the same lock.
   * Reading all three still takes three separate calls, though, so a reader can see a set that
   * happens between them.
   */
  public synchronized void set(@NotNull String developBranch, @NotNull String featurePrefix, @NotNull String releasePrefix) {
    this.developBranch = developBranch;
    this.featurePrefix = featurePrefix;
    this.releasePrefix = releasePrefix;
  }
}
