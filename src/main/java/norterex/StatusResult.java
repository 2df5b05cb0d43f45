package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Check summaries for branches and pull requests, as built by {@link StatusBuilder#buildStatus}.
 */
public class StatusResult {
  /**
   * Has no repository; getRepository returns null for it.
   */
  public static final StatusResult EMPTY =
          new StatusResult(Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap(), (RepoHandle)null);
  /**
   * Summaries of the pull requests.
   */
  private final @NotNull Map refStatuses;
  /**
   * Branch summaries as they were built, before comparing them against the current commits.
   */
  private final @NotNull Map originalStatuses;
  /**
   * Branch summaries whose state is set to {@link CheckState#outdated} if their commit ID doesn't match
   * the current one anymore.
   */
  private final @NotNull Map branchStatuses;
  private final @Nullable RepoHandle repository;


  /**
   * Recomputes the branch summaries of a previous result against the given lookup, without a new request.
   */
  static StatusResult rebaseOn(@NotNull ObjectLookup lookup, @NotNull StatusResult previous) {
    // Starts from the unadjusted summaries so a branch marked outdated can become current again.
    return build(previous.originalStatuses, previous.refStatuses, lookup, previous.repository);
  }

  /**
   * Creates a result from freshly built summaries.
   */
  static StatusResult create(@NotNull Map branch_statuses, @NotNull Map ref_statuses, @NotNull ObjectLookup lookup_commit_context, @NotNull RepoHandle repository) {
    return build(branch_statuses, ref_statuses, lookup_commit_context, repository);
  }

  private StatusResult(@NotNull Map branchStatuses, @NotNull Map originalStatuses, @NotNull Map refStatuses, @Nullable RepoHandle repository) {

    this.branchStatuses = branchStatuses;
    this.originalStatuses = originalStatuses;
    this.refStatuses = refStatuses;
    this.repository = repository;
  }

  public @Nullable CheckSummary getBranchStatus(@NotNull Branch branch) {
    // Looked up by the branch ref, the key used when the summaries were built.
    return (CheckSummary)this.branchStatuses.get(branch.getRef());
  }

  public @Nullable CheckSummary getRefStatus(@NotNull PullRequest pr) {
    // Looked up by the key StatusBuilder built for it: the head commit at the head ref.
    final PullRequestRef head = pr.getHeadRef();
    return head != null ? (CheckSummary)this.refStatuses.get(new BranchKey(head.getHeadCommit().getId(), head.getRefName())) : null;
  }

  public @Nullable RepoHandle getRepository() {
    return this.repository;
  }

  private static StatusResult build(@NotNull Map status_map, @NotNull Map ref_statuses, @NotNull ObjectLookup lookup, @Nullable RepoHandle repository) {

    Map branchStatuses = new HashMap<>();
    // Branches whose ref no longer resolves are dropped from the adjusted map but kept in the
    // original map.
    for (RefName branch : (Set<RefName>) status_map.keySet()) {
      CheckSummary summary = (CheckSummary)status_map.get(branch);
      IdSource idSource = lookup.findId(branch);
      if (idSource == null)
        continue;

      IdSource old_id = summary.getCommitId();
      // Any change of commit, including a null recorded commit, marks the summary outdated; all
      // other fields are copied unchanged.
      CheckState state = Objects.equals(old_id, idSource) ? summary.getState() : CheckState.outdated;
      branchStatuses.put(branch, new CheckSummary(
              summary.getName(), state, old_id, summary.getUrl(), summary.getTimestamp(), summary.getDescription(),
              summary.getEntries(), summary.getFailures(), summary.getOthers(), summary.getSuccesses()));
    }

    // The original map is kept as passed, not copied.
    return new StatusResult(branchStatuses, status_map, ref_statuses, repository);
  }
}
