package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/** The open Bitbucket pull requests of each repository view, as the last refresh read them. */
public final class PullRequestLookup {
  /**
   * A concurrent map, so refreshes and reads may run on different threads. Each view's list is
   * replaced whole, never merged.
   */
  private final Map<ViewHost, List<BitbucketPullRequest>> pullRequests = new ConcurrentHashMap<>();

  @NotNull
  public List<BitbucketPullRequest> getPullRequests(@NotNull ViewHost viewHost) {
    final List<BitbucketPullRequest> list = pullRequests.get(viewHost);
    // A view that was never refreshed gets a new empty list, and adding to that list does not
    // change the lookup.
    return list != null ? list : new ArrayList<>();
  }

  // reads the open pull requests of the view's repository
  public void refresh(@NotNull ViewHost viewHost, @NotNull BitbucketSession session) throws GitException {
    // If the fetch throws, nothing is put, and the view keeps its previous list.
    pullRequests.put(viewHost, session.fetchPullRequests());
  }
}
