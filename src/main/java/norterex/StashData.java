/*
 * Holds four nullable collections stored as handed in, without copying, so later changes to the
 * caller's lists show through these public fields.
 */
package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/** Hosting-provider data kept for a repository: pull requests and extra ref names. */
public final class StashData {
  /**
   * Each field may be null on its own; readers check each one before use.
   */
  public final @Nullable List<PullRequest> stashes;
  public final @Nullable List<PullRequest> stashRefs;
  public final @Nullable List<PullRequest> extraRefs;
  public final @Nullable Map<String, String> extraNames;

  public StashData(@Nullable List<PullRequest> stashes, @Nullable List<PullRequest> stashRefs, @Nullable List<PullRequest> extraRefs,
                   @Nullable Map<String, String> extraNames) {
    this.stashes = stashes;
    this.stashRefs = stashRefs;
    this.extraRefs = extraRefs;
    this.extraNames = extraNames;
  }
}
