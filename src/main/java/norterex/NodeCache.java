package norterex;

import java.io.IOException;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The commit statuses of a repository's branches, read through a GitHub node cache. */
final class NodeCache {
  @NotNull private final GitHubNodeCache nodes = new GitHubNodeCache();

  private NodeCache() {
  }

  @NotNull
  static NodeCache create(@NotNull RepoRef repository, @NotNull ClientSession session, @NotNull ClientFactory factory) {
    // The arguments are not kept; every cache starts empty.
    return new NodeCache();
  }

  /**
   * The statuses of the refs (first) and of the additional refs (second), by ref; the statuses are read
   * from the repository the locator names.
   */
  @NotNull
  LicenseResult resolve(@NotNull RepoRef repository, @NotNull ClientSession session, @NotNull Set<RefName> refs, @NotNull Set<BranchKey> additionalRefs,
                        @NotNull RepoLocator locator, @NotNull NoOpListener listener) throws AccessException {
    // the pull requests' keys by their refs: StatusBuilder reads the remote statuses by these keys
    final java.util.Map<RefName, BranchKey> additional = new java.util.LinkedHashMap<>();
    for (BranchKey key : additionalRefs) {
      additional.put(RefMapper.toRef(key), key);
    }
    final GitHubSession client = new GitHubSession(RepoRef.hosted(locator.getRepositoryId()), session);
    // One fetch covers both sets; a ref in both sets is asked for once.
    final Set<RefName> all = new LinkedHashSet<>(refs);
    all.addAll(additional.keySet());
    // Checked once, before the single network call.
    listener.checkCancelled();
    final List<StatusNode> statuses;
    try {
      // The filter gives the same ref set for every id.
      statuses = nodes.fetchFiltered(EnumSet.allOf(BuildState.class), id -> all, null, client);
    }
    catch (IOException | RuntimeException e) {
      // Runtime failures are wrapped as well, so callers handle one exception type.
      throw new AccessException(e);
    }
    final ResultMap local = ResultMap.create();
    final ResultMap remote = ResultMap.create();
    for (StatusNode status : statuses) {
      // A status can land in both maps when its ref is in both sets.
      if (refs.contains(status.getRef())) {
        local.put(status.getRef(), status);
      }
      // the shared cache keeps statuses of earlier heads: a pull request takes those of its commit
      final BranchKey pullRequest = additional.get(status.getRef());
      // A key without an id takes any status of its ref; a key with an id takes only the status of
      // that commit.
      if (pullRequest != null && (pullRequest.getId() == null || pullRequest.getId().getId().equals(status.getCommitId()))) {
        remote.put(pullRequest, status);
      }
    }
    return new LicenseResult(local, remote);
  }
}
