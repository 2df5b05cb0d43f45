/*
 * Opens a pull request dialog for the window's current branch and creates the request through the
 * hosting service. It resolves the branch commit, lets PushRequirements pick the remote and decide
 * whether a push is needed, and offers that remote's other branches as targets. The push, if
 * needed, and the creation run only when the dialog's action executes.
 */
package norterex;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the pull request of a window's current branch on its hosting account: the dialog asks for target, title
 * and description; the branch is pushed first when the remote lacks its commit (after a confirmation).
 */
final class InAppPullRequest {
  private InAppPullRequest() {
  }

  // false when the repository is on no hosting account
  static boolean create(@NotNull UiContext context, @Nullable String pendingTitle) {
    // Returns false only when there is no head, no current branch or no hosting service. Every
    // other outcome, including errors and early exits, returns true because it was handled here.
    final HeadInfo head = context.getHeadInfo(false);
    final RefName branch = head != null ? head.getCurrentBranch() : null;
    final PullRequestService service = branch != null ? HostingProviders.forWindow(context) : null;
    if (service == null) {
      return false;
    }
    final Repository repository = head.getRepo().repo;
    final PullRequestDialogSource push;
    final Set<TargetBranch> targets = new LinkedHashSet<>();
    try {
      final ObjectId commit = repository.resolve(Constants.R_HEADS + branch.getName());
      // A branch that does not resolve to a commit ends the attempt silently.
      if (commit == null) {
        return true;
      }
      push = PushRequirements.check(branch, norterex.ObjectId.of(commit), new RepoData(head, null), context, null, context);
      if (push == null) {
        return true;
      }
      // The remote-tracking prefix of the chosen remote, such as refs/remotes/origin/; stripping
      // it leaves the branch name.
      final String prefix = Constants.R_REMOTES + push.remote.getRemote().getName() + "/";
      for (Ref ref : repository.getRefDatabase().getRefsByPrefix(prefix)) {
        final String name = ref.getName().substring(prefix.length());
        // The remote's HEAD symref and the branch itself are not offered as targets.
        if (!name.equals(Constants.HEAD) && !name.equals(branch.getName())) {
          targets.add(new TargetBranch(head.getBranchInfo(), RefName.of(name)));
        }
      }
    }
    catch (IOException | GitException e) {
      context.showError("Create a Pull Request", e.getMessage());
      return true;
    }
    if (targets.isEmpty()) {
      context.showError("Create a Pull Request", "There are no possible target branches: the remote has no other branch.");
      return true;
    }
    final PullRequestDialog dialog = new PullRequestDialog(targets, branch, null, head.getBranchInfo(), pendingTitle,
      com.miratra.norterex.AppContext.getInstance().getUiSettings(), context);
    dialog.show(new BaseAction() {
      @Override
      protected void execute() {
        // Stops if the user declines the push or the push fails, so no pull request is created for
        // a branch the remote does not yet have.
        if (push.pushRequired && (!context.confirm("Create a Pull Request", "The branch has to be pushed to " + push.remote + " first. Push it?")
            || !context.runGit("Push", "push", "--set-upstream", push.remote.getRemote().getName(), branch.getName()))) {
          return;
        }
        final Pair result = dialog.getResult();
        HostingJobs.run(context, "Create a Pull Request", service, s -> s.createPullRequest(dialog.getSelectedTarget().getBranch(), branch,
          (String)result.a, (String)result.b, null, dialog.isPushed()));
      }
    });
    return true;
  }
}
