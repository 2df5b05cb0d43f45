package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Builds what a branch push sends: the local branch to its remote branch (by default one of the same name). */
public final class RequestBuilder {
  @Nullable private RefName branch;
  @Nullable private PushTarget target;

  public void add(@NotNull RefName branch, @NotNull PushTarget target) {
    this.branch = branch;
    this.target = target;
  }

  public void add(@NotNull RefName branch) {
    this.branch = branch;
    // Clears a target left by an earlier add, so the branch is pushed to its own name.
    this.target = null;
  }

  // force: whether the remote branch may be overwritten
  @NotNull
  public PushSpec build(boolean force) {
    final RefName source = Preconditions.notNull(branch);
    // e.g. main with target topic gives refs/heads/main to refs/heads/topic.
    return PushSpec.of("refs/heads/" + source.getName(), "refs/heads/" + (target != null ? target.branch : source.getName()), force);
  }
}
