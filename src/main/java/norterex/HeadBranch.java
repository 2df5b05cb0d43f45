package norterex;

import org.jetbrains.annotations.NotNull;

/** A detached HEAD (HEAD pointing at a commit, not at a branch). */
public final class HeadBranch extends Branch {
  public HeadBranch(@NotNull CommitDetails details) {
    // Named HEAD, since a detached HEAD has no branch name.
    super(details, RefName.HEAD);
  }
}
