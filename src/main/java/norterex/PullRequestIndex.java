package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The pull requests of each branch. */
final class PullRequestIndex {
  private final Map<Branch, Set<PullRequest>> byBranch = new HashMap<>();

  private PullRequestIndex() {
  }

  @NotNull
  static PullRequestIndex create() {
    return new PullRequestIndex();
  }

  void add(@NotNull Branch branch, @NotNull PullRequest pullRequest) {
    // Each branch keeps its pull requests in the order added. Adding an equal pull request again
    // keeps a single entry.
    byBranch.computeIfAbsent(branch, b -> new LinkedHashSet<>()).add(pullRequest);
  }

  // the branch's pull requests, empty when it has none
  @NotNull
  Set<PullRequest> of(@NotNull Branch branch) {
    // A branch without pull requests gets the immutable empty set. Otherwise this is the index's
    // own set, not a copy.
    return byBranch.getOrDefault(branch, Collections.emptySet());
  }
}
