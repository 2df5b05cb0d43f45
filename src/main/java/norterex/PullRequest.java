package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A pull request of the repository's hosting provider, from the head ref of a remote. */
public final class PullRequest {
  private final String id;
  private final @Nullable RemoteName remote;
  private final @Nullable PullRequestRef ref;

  public PullRequest(@NotNull String id, @Nullable RemoteName remote, @Nullable PullRequestRef ref) {
    this.id = id;
    this.remote = remote;
    this.ref = ref;
  }

  public @NotNull String getId() {
    return id;
  }

  // the remote of the head repository, null when it is none of the repository's remotes
  public @Nullable RemoteName getRemote() {
    return remote;
  }

  // null when the head is not known
  public @Nullable PullRequestRef getRef() {
    return ref;
  }

  public @Nullable PullRequestRef getHeadRef() {
    return ref;
  }

  public @Nullable PullRequestRef getSource() {
    return ref;
  }
}
