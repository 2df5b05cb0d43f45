/*
 * Builds one repository's graph context, ref names and head id when it is constructed, and answers
 * tracking questions from the repository's Git config. The constructor fills the ref set in the
 * ref store's lookup order, leaving out HEAD, and keeps it fixed from then on, while every
 * branch-tracking and remote answer asks config() again on each call. The class also serves as its
 * own Entry and tracking context, so callers get this same object back from getEntry and
 * getTracking.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ConfigConstants;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The graph context of a repository, read once when it is made. */
final class RepoGraphContext implements GraphContext, Entry {
  private final Repository2 repo;
  private final RefStore refStore;
  private final ObjectLookup lookup;
  private final Set<RefName> refs = new LinkedHashSet<>();
  private final @Nullable IdSource headId;

  RepoGraphContext(@NotNull Repository2 repo) {
    this.repo = repo;
    this.refStore = repo.getRefStore();
    this.lookup = refStore.lookup();
    // Insertion order is kept (LinkedHashSet), so the reverse lookup in getTrackingRef returns the
    // first matching local branch in lookup order.
    for (RefName name : lookup.getRefNames()) {
      if (!name.isHead()) {
        refs.add(name);
      }
    }
    this.headId = repo.getHeadId();
  }

  @Override
  public @NotNull Repository2 getRepository() {
    return repo;
  }

  @Override
  public @NotNull ObjectLookup getLookup() {
    return lookup;
  }

  @Override
  public @Nullable IdSource getHeadId() {
    return headId;
  }

  @Override
  public @Nullable IdSource resolveId(@NotNull NamedCommitId ref) {
    // A ref that is not a RefName is turned into one from its full id before it is resolved.
    return ref instanceof RefName ? lookup.resolve((RefName) ref) : lookup.resolve(RefName.of(ref.getFullId()));
  }

  @Override
  public @Nullable RefName findUpstream(@NotNull RefName branch) {
    final RefName upstream = getTrackingRef(branch);
    // A configured upstream counts only if that ref existed when the context was built; a branch
    // tracking a remote branch that was never fetched gets null.
    return upstream != null && refs.contains(upstream) ? upstream : null;
  }

  @Override
  public @Nullable RefName getUpstreamOf(@NotNull RefName branch) {
    return findUpstream(branch);
  }

  @Override
  public @NotNull Entry getEntry() {
    return this;
  }

  @Override
  public @NotNull Set<RefName> getRefs() {
    return Collections.unmodifiableSet(refs);
  }

  @Override
  public @NotNull Set<RefName> getKnownRefs() {
    return getRefs();
  }

  @Override
  public @NotNull GraphContext getTracking() {
    return this;
  }

  @Override
  public @Nullable Tracking trackingOf(@NotNull RefName branch) {
    // Remote-tracking branches and tags get no Tracking here, though getTrackingRef would map a
    // remote-tracking branch back to a local one.
    final RefName upstream = branch.isLocal() ? getTrackingRef(branch) : null;
    return upstream != null ? new Tracking(upstream) : null;
  }

  @Override
  public @NotNull RefStore getRefStore() {
    return refStore;
  }

  @Override
  public @Nullable Remote getPreferredRemote() {
    final List<Remote> remotes = getRemotes();
    for (Remote remote : remotes) {
      // "origin" wins when it is configured; otherwise the first remote in the config's subsection
      // order is used, and null when there is none.
      if (remote.getName().equals("origin")) {
        return remote;
      }
    }
    return remotes.isEmpty() ? null : remotes.get(0);
  }

  @Override
  public @NotNull List<Remote> getRemotes() {
    final List<Remote> remotes = new ArrayList<>();
    for (String name : config().getSubsections(ConfigConstants.CONFIG_REMOTE_SECTION)) {
      remotes.add(new Remote(name));
    }
    return remotes;
  }

  @Override
  public @Nullable BranchInfo findBranch(@NotNull RefName branch) {
    if (!branch.isLocal() || !refs.contains(branch)) {
      return null;
    }
    // The BranchInfo reads the upstream lazily, from the config current when it is asked.
    return () -> getTrackingRef(branch);
  }

  // for a local branch its configured upstream, for a remote-tracking branch the first local branch tracking it
  @Override
  public @Nullable RefName getTrackingRef(@NotNull RefName branch) {
    if (branch.isLocal()) {
      final String tracking = new BranchConfig(config(), branch.getShortName()).getTrackingBranch();
      return tracking != null ? RefName.of(tracking) : null;
    }
    if (branch.isTag()) {
      return null;
    }
    // Reverse lookup: for refs/remotes/origin/main, this scans the refs for a local branch whose
    // configured upstream equals it. That costs one config read per local branch, and the
    // recursion stops after one level because a local branch never reaches this loop.
    for (RefName local : refs) {
      if (local.isLocal() && branch.equals(getTrackingRef(local))) {
        return local;
      }
    }
    return null;
  }

  private @NotNull Config config() {
    return repo.repo.getConfig();
  }
}
