package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The pull request an action works on: the selected pr/N branch, else the number asked for. */
final class PullRequests {
  private PullRequests() {
  }

  static @Nullable String number(@NotNull UiContext context, @NotNull RefNameSet refNames, @NotNull String title) {
    final RefName ref = refNames.first();
    // Accepts pr/N alone or after any prefix, e.g. "origin/pr/12". Everything up to the last "pr/"
    // is removed, leaving "12".
    if (ref != null && ref.getShortName().matches("(.*/)?pr/\\d+")) {
      return ref.getShortName().replaceAll(".*pr/", "");
    }
    // Typed input must be digits only. Anything else, or cancelling, gives null.
    final String number = context.ask(title, "Number of the pull request:", "");
    return number != null && number.matches("\\d+") ? number : null;
  }

  // fetches the pull request's head into the local branch pr/N
  static boolean fetch(@NotNull UiContext context, @NotNull RefNameSet refNames, @NotNull String number) {
    final String remote = RemoteChoice.choose(context, refNames, "Pull Request");
    // The '+' lets pr/N be reset to the server's head even after a rewrite. With no remote chosen,
    // false is returned and nothing is fetched.
    return remote != null && context.runGit("Pull Request", "fetch", remote, "+" + headRef(HostingProviders.forWindow(context), number) + ":refs/heads/pr/" + number);
  }

  // the server's ref of a pull request's head: Bitbucket's refs/pull-requests/N/from, else GitHub's refs/pull/N/head
  static @NotNull String headRef(@Nullable PullRequestService service, @NotNull Object number) {
    // E.g. 7 gives "refs/pull/7/head" for GitHub. A null service also takes the GitHub form.
    return service instanceof BitbucketPullRequestService ? "refs/pull-requests/" + number + "/from" : "refs/pull/" + number + "/head";
  }

  static void openPage(@NotNull UiContext context, @NotNull String number, @NotNull String suffix) {
    final String url = new Hosting().pullRequestUrl(context, number);
    // Reported both when there is no web address and when the browser could not open it.
    if (url == null || !com.miratra.norterex.AppContext.getInstance().getBrowserLauncher().open(url + suffix)) {
      context.showError("Pull Request", "The repository has no web page.");
    }
  }
}
