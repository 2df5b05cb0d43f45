package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The remotes and local branches of a repository.
 */
public interface Entry {
  @Nullable Remote getPreferredRemote();

  @NotNull List<Remote> getRemotes();

  @Nullable BranchInfo findBranch(@NotNull RefName branch);

  // for a local branch its upstream (remote-tracking branch), for a remote-tracking branch the local branch tracking it
  @Nullable RefName getTrackingRef(@NotNull RefName branch);

  // renames the local branch
  static void rename(@NotNull RefName oldName, @NotNull RefName newName, @NotNull Progress progress, @NotNull Request request) throws GitException {
    // Short names, since git branch -m takes branch names, not full refs. Without -M, Git refuses
    // to overwrite an existing branch.
    new RequestHandler(request).git(progress, "branch", "-m", oldName.getShortName(), newName.getShortName());
  }
}
