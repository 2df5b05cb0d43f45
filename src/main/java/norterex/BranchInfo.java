package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A local branch and its configured upstream.
 */
public interface BranchInfo {
  @Nullable RefName getUpstream();

  // the remote it belongs to: for a local branch the remote of its upstream
  default @Nullable String getRemoteName() {
    final RefName upstream = getUpstream();
    // null when there is no upstream or the upstream has no remote.
    final RemoteName remote = upstream != null ? upstream.getRemote() : null;
    return remote != null ? remote.getName() : null;
  }
}
