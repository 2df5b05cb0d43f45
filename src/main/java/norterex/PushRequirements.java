/*
 * Reads the branch's configuration with JGit to choose a remote and tells the user asynchronously
 * when none fits. Otherwise it compares that remote's tracking ref with the commit to decide
 * whether a push is needed. The result bundles the remote with its configured URL, the tracked
 * remote branch (null when the branch tracks none on that remote) and the push flag.
 */
package norterex;

import java.io.IOException;
import java.util.Set;

import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a branch goes before its pull request is created: the remote it tracks (else origin, else the only remote)
 * and whether its commit still has to be pushed there.
 */
public final class PushRequirements {
  private PushRequirements() {
  }

  // null when the repository has no remote to push to (the user was told)
  @Nullable
  public static PullRequestDialogSource check(@NotNull RefName branch, @NotNull IdSource commit, @NotNull RepoData repoData, @NotNull Callback owner,
                                              @Nullable PushSettings settings, @NotNull Callback callback) throws GitException {
    final Repository repository = repoData.getHeadInfo().getRepo().repo;
    final BranchConfig config = new BranchConfig(repository.getConfig(), branch.getName());
    final Set<String> remotes = repository.getConfig().getSubsections("remote");
    String remote = config.getRemote();
    // A configured remote that no longer exists counts as none; with no origin and two or more
    // remotes, no remote is chosen.
    if (remote == null || !remotes.contains(remote)) {
      remote = remotes.contains("origin") ? "origin" : remotes.size() == 1 ? remotes.iterator().next() : null;
    }
    if (remote == null) {
      // The error dialog is queued on the SWT thread and is skipped if the owner has no shell by
      // then; returning null tells the caller to stop.
      SwtUtil.asyncExec(() -> {
        final org.eclipse.swt.widgets.Shell shell = owner.getShell();
        if (shell != null) {
          ActionDialogs.showError(shell, "Create a Pull Request", "The repository has no remote to push the branch to.");
        }
      });
      return null;
    }
    final String merge = config.getMerge();
    // The upstream counts only when it is on the chosen remote and names a branch, e.g. merge
    // refs/heads/feature on origin gives origin's feature.
    final RefName tracked = remote.equals(config.getRemote()) && merge != null && merge.startsWith("refs/heads/")
      ? RefName.ofRemote(remote, merge.substring("refs/heads/".length())) : null;
    final String remoteBranch = tracked != null ? tracked.getName() : branch.getName();
    final boolean pushRequired;
    try {
      final Ref ref = repository.exactRef("refs/remotes/" + remote + "/" + remoteBranch);
      // A push is needed when the remote-tracking ref is missing, has no id, or points at a commit
      // other than the given one.
      pushRequired = ref == null || ref.getObjectId() == null || !ref.getObjectId().name().equals(commit.getId());
    }
    catch (IOException e) {
      throw new GitException("The remote branches could not be read", e);
    }
    return new PullRequestDialogSource(new RemoteSelection(new Remote(remote, repository.getConfig().getString("remote", remote, "url"))), tracked,
      pushRequired);
  }
}
