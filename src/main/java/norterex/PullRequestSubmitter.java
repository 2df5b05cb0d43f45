package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A pull request ready to be sent to the hosting server. */
interface PullRequestSubmitter {
  void send() throws GitException;

  // sends the pull requests one after the other; the first failure stops
  static void submit(@NotNull List<PullRequestSubmitter> pullRequests, boolean background, @NotNull Request request, @NotNull SubmitMode mode,
                     @NotNull SubmitSource source, @NotNull ProgressMonitor monitor) throws GitException {
    for (PullRequestSubmitter pullRequest : pullRequests) {
      // An exception ends the loop. Pull requests already sent stay sent.
      pullRequest.send();
    }
  }
}
