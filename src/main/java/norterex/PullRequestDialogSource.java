package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where a branch is pushed before its pull request: the remote, the branch it tracks there, whether a push is needed. */
public final class PullRequestDialogSource {
  @NotNull final RemoteSelection remote;
  /**
   * Null when the branch tracks no branch on the remote.
   */
  @Nullable final RefName trackedBranch;
  /**
   * Whether the branch must be pushed before its pull request is created.
   */
  final boolean pushRequired;

  public PullRequestDialogSource(@NotNull RemoteSelection remote, @Nullable RefName trackedBranch, boolean pushRequired) {
    this.remote = remote;
    this.trackedBranch = trackedBranch;
    this.pushRequired = pushRequired;
  }
}
