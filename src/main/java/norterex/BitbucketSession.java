/*
 * Pairs a repository instance with the client used to reach it. The pull request service uses it
 * to list open pull requests and add comments, and each call goes straight to the client with no
 * caching here.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A logged-in session on a Bitbucket repository. */
public final class BitbucketSession {
  @NotNull private final BitbucketInstance instance;
  @NotNull private final BitbucketClient client;

  public BitbucketSession(@NotNull BitbucketInstance instance, @NotNull BitbucketClient client, @NotNull BitbucketCredentials credentials) {
    this.instance = instance;
    this.client = client;
  }

  @NotNull
  public List<BitbucketPullRequest> fetchPullRequests() throws GitException {
    // A new client call on every invocation, so callers that search the result see the server's
    // current list.
    return client.getPullRequests(instance);
  }

  /**
   * The client receives the pull request first and the text second, unlike the order of this
   * method's parameters.
   */
  public void addComment(@NotNull String text, @Nullable CommentPosition position, @NotNull BitbucketPullRequest pullRequest) throws GitException {
    client.addComment(pullRequest, text, position);
  }

  @NotNull
  public BitbucketInstance getInstance() {
    return instance;
  }

  @NotNull
  public BitbucketClient getClient() {
    return client;
  }
}
