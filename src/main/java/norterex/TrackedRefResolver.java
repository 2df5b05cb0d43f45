package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The label of a tracked branch: the local branch with its upstream as master, when both point
 * at the row's commit (else the local branch alone, and the upstream when includeUpstream is set).
 */
final class TrackedRefResolver {
  final List<RefLabel> refs;

  private TrackedRefResolver(@NotNull List<RefLabel> refs) {
    this.refs = refs;
  }

  @NotNull
  static TrackedRefResolver resolve(@NotNull IdSource commit, @NotNull TrackedBranch tracked, @NotNull ObjectLookup commits, @NotNull ObjectLookup branches, boolean includeUpstream) {
    final List<RefLabel> refs = new ArrayList<>();
    final RefName upstream = tracked.getUpstream().ref;
    // Only when both the local branch and the upstream resolve to this commit are they shown as
    // one label.
    final boolean together = commit.equals(branches.resolve(tracked.branch)) && commit.equals(commits.resolve(upstream));
    // The local branch always gets a label. The upstream is attached to it only when both point at
    // this commit.
    refs.add(new RefLabel(tracked.branch, together ? upstream : null, commit));
    // A separate upstream label appears only when asked for, when the upstream is at this commit,
    // and when the branch is not.
    if (!together && includeUpstream && commit.equals(commits.resolve(upstream))) {
      refs.add(new RefLabel(upstream, null, commit));
    }
    return new TrackedRefResolver(refs);
  }
}
