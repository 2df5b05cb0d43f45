/*
 * Immutable snapshot of a repository's refs, built in one pass by snapshot. It reads the branches,
 * remote-tracking branches and tags with their peeled commits and the branch HEAD names. It also
 * reads the upstream of each local branch from the Git config. The lookup methods then only read
 * these maps, and the object also serves as its own RefCommits.
 */
package norterex;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs of a repository at one moment: branches, remote-tracking branches and tags with their commits, the
 * current branch and the upstream of each local branch (its remote-tracking branch, if that exists).
 */
public final class ObjectLookup2 implements ObjectLookup, RefCommits {
  /**
   * Insertion-ordered map from ref to commit id; a ref without an object id gets no entry.
   */
  private final Map<RefName, IdSource> commits;
  private final Map<RefName, RefName> upstreams;
  private final @Nullable RefName current;

  private ObjectLookup2(@NotNull Map<RefName, IdSource> commits, @NotNull Map<RefName, RefName> upstreams, @Nullable RefName current) {
    this.commits = commits;
    this.upstreams = upstreams;
    this.current = current;
  }

  /** Reads the refs afresh; the upstreams come from config (branch.NAME.remote/merge). */
  public static @NotNull ObjectLookup2 snapshot(@NotNull Repository2 repository, @NotNull GitConfig config) throws GitException {
    final Map<RefName, IdSource> commits = new LinkedHashMap<>();
    final Map<RefName, RefName> upstreams = new LinkedHashMap<>();
    final RefName current;
    try {
      for (Ref ref : repository.repo.getRefDatabase().getRefsByPrefix(Constants.R_HEADS, Constants.R_REMOTES, Constants.R_TAGS)) {
        // Symbolic refs, such as a remote's HEAD, are skipped, so only direct refs are stored.
        if (ref.isSymbolic()) {
          continue;
        }
        // Peeling makes an annotated tag map to the object it tags rather than to the tag object
        // itself.
        final Ref peeled = ref.isPeeled() ? ref : repository.repo.getRefDatabase().peel(ref);
        final org.eclipse.jgit.lib.ObjectId id = peeled.getPeeledObjectId() != null ? peeled.getPeeledObjectId() : peeled.getObjectId();
        if (id != null) {
          commits.put(RefName.of(ref.getName()), ObjectIds.of(id));
        }
      }
      final Ref head = repository.repo.exactRef(Constants.HEAD);
      // Null when HEAD is detached or when it points outside refs/heads/.
      current = head != null && head.isSymbolic() && head.getTarget().getName().startsWith(Constants.R_HEADS)
                ? RefName.of(head.getTarget().getName()) : null;
    } catch (IOException e) {
      // Any IOException from the ref database is rethrown as a GitException that names the
      // repository.
      throw new GitException("Can't read the refs of " + repository.getName() + ": " + e.getMessage(), e);
    }
    // Runs after all refs are read, so the check for the remote-tracking branch sees every ref.
    for (RefName ref : commits.keySet()) {
      if (ref.isLocalBranch()) {
        final String tracking = new BranchConfig(config.config, ref.getName()).getRemoteTrackingBranch();
        // an upstream whose remote-tracking branch is gone counts as none
        if (tracking != null && tracking.startsWith(Constants.R_REMOTES) && commits.containsKey(RefName.of(tracking))) {
          upstreams.put(ref, RefName.of(tracking));
        }
      }
    }
    return new ObjectLookup2(commits, upstreams, current);
  }

  @Override
  public @NotNull Collection<RefName> getRefNames() {
    // Read-only view of the keys; getRefs returns a mutable copy instead.
    return Collections.unmodifiableSet(commits.keySet());
  }

  @Override
  public @NotNull Set<RefName> getRefs() {
    return new LinkedHashSet<>(commits.keySet());
  }

  @Override
  public @Nullable IdSource resolve(@NotNull RefName name) {
    return commits.get(name);
  }

  @Override
  public @Nullable IdSource findId(@Nullable RefName name) {
    return name != null ? commits.get(name) : null;
  }

  @Override
  public @Nullable RefName getCurrent() {
    return current;
  }

  @Override
  public @Nullable RefName getTrackedBranch(@Nullable RefName local) {
    // Overrides the interface default, which throws, with the upstreams read from config; a branch
    // without an upstream gives null.
    return local != null ? upstreams.get(local) : null;
  }

  @Override
  public @NotNull IdSource getCommit(@NotNull RefName ref) {
    return Preconditions.checkNotNull(commits.get(ref));
  }

  @Override
  public @NotNull RefCommits getRefCommits() {
    // The class implements RefCommits itself, so no adapter object is needed.
    return this;
  }
}
