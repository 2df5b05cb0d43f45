/*
 * Fetches the head of the pull request held in the selection's view state into the local branch
 * pr/NUMBER. The remote is the pull request's own or "origin", and the source ref comes from
 * PullRequests.headRef. When the fetch succeeds and the instance checks out, it then runs the
 * checkout of that branch in the background. Otherwise it only refreshes the model.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fetches the selected pull request's head into the branch pr/NUMBER; the working-tree form also
 * checks that branch out.
 */
final class aMm extends RepoAction {
  @NotNull private final GraphModel graphModel;
  private final boolean checkout;

  aMm(StatusModel parent, @NotNull GraphModel graphModel, boolean checkout) {
    super(parent, checkout ? "Check Out Pull Request" : "Fetch Pull Request");
    this.graphModel = graphModel;
    this.checkout = checkout;
  }

  @Nullable
  static PullRequest pullRequest(@NotNull aJm s) {
    final ViewState view = s.a_3();
    // The pull request is whatever the view state's getListener returns, or null when there is no
    // view state.
    return view != null ? view.getListener() : null;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    final PullRequest pullRequest = pullRequest(s);
    if (pullRequest == null) {
      return null;
    }
    final String remote = pullRequest.getRemote() != null ? pullRequest.getRemote().getName() : "origin";
    // For pull request 42 the target is pr/42, written as refs/heads/pr/42.
    final String branch = "pr/" + pullRequest.getNumber();
    final HeadInfo head = s.a_2().getRepo();
    // The hosting operations come from the repository's head info and are null when it has none.
    final PullRequestService service = head != null ? com.miratra.norterex.AppContext.getInstance().getHostingProviders().createOperations(head) : null;
    // The leading "+" lets the fetch overwrite pr/NUMBER even when the update is not a
    // fast-forward.
    return git("fetch", remote, "+" + PullRequests.headRef(service, pullRequest.getNumber()) + ":refs/heads/" + branch);
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    final List<String> fetch = s != null ? arguments(s) : null;
    if (fetch == null) {
      return;
    }
    // The checkout runs only after the fetch output is read. A failed fetch leads to the refresh
    // branch.
    if (read(s.getRepoDir(), fetch.toArray(new String[0])) != null && checkout) {
      runInBackground(s.getRepoDir(), git("checkout", "pr/" + pullRequest(s).getNumber()));
    }
    else {
      model.refresh();
    }
  }
}
