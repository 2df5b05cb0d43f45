package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs and HEAD of a repository as the log graph sees them.
 */
public interface GraphContext {
  // the refs of repo as they are now; svn tells whether it mirrors a Subversion repository
  static @NotNull GraphContext create(@NotNull Repository2 repo, @NotNull RefSpec svn, boolean withRemotes, boolean withSymbolic) {
    return new RepoGraphContext(repo);
  }

  @NotNull ObjectLookup getLookup();

  // null on an unborn branch
  @Nullable IdSource getHeadId();

  // the commit a ref points to (tags peeled), null if it does not exist
  @Nullable IdSource resolveId(@NotNull NamedCommitId ref);

  // the configured upstream of a local branch if that ref exists, else null
  @Nullable RefName findUpstream(@NotNull RefName branch);

  @Nullable RefName getUpstreamOf(@NotNull RefName branch);

  // remotes and tracking branches
  @NotNull Entry getEntry();

  // all branches, remote-tracking branches and tags
  @NotNull Set<RefName> getRefs();

  @NotNull RefStore getRefStore();

  // the refs as known when the context was read
  @NotNull Set<RefName> getKnownRefs();

  // where the configured upstreams are looked up: trackingOf(branch)
  @NotNull GraphContext getTracking();

  // the configured upstream of a local branch, also when that ref is gone; null if none is configured
  @Nullable Tracking trackingOf(@NotNull RefName branch);

  // the repository the context was read from
  @NotNull Repository2 getRepository();

  // the commit of ref, null if ref is null or does not exist
  default @Nullable IdSource getCommitId(@Nullable RefName ref) {
    return ref != null ? resolveId(ref) : null;
  }

  /**
   * Same as resolveId: tags are peeled, and the result is null if the ref does not exist.
   */
  default @Nullable IdSource resolve(@NotNull NamedCommitId ref) {
    return resolveId(ref);
  }

  /**
   * Same as findUpstream, so null also when a configured upstream ref is gone; trackingOf still
   * reports it then.
   */
  default @Nullable RefName getTrackedBranch(@NotNull RefName branch) {
    return findUpstream(branch);
  }

  // the branch HEAD points to, null if detached
  default @Nullable RefName getCurrentBranch() {
    // The first element of the HEAD state is the branch; it is null when HEAD is detached.
    return getRepository().getHeadState().first;
  }
}
