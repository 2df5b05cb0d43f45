package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** An open pull request of a Bitbucket repository, with the ids of its commits. */
public final class BitbucketPullRequest {
  @NotNull private final BitbucketInstance instance;
  private final long id;
  /**
   * This is the server's version of the pull request, which it checks changes against, not its id.
   */
  private final long version;
  @NotNull private final String title;
  @NotNull private final String fromBranch;
  /**
   * Ids of the commits, in the order the server sent them.
   */
  @NotNull private final List<String> commits;

  public BitbucketPullRequest(@NotNull BitbucketInstance instance, long id, long version, @NotNull String title, @NotNull String fromBranch,
                              @NotNull List<String> commits) {
    this.instance = instance;
    this.id = id;
    this.version = version;
    this.title = title;
    this.fromBranch = fromBranch;
    // The list is stored as given, and getCommits returns that same list.
    this.commits = commits;
  }

  // the source branch's name
  @NotNull
  public String getFromBranch() {
    return fromBranch;
  }

  @NotNull
  public BitbucketInstance getInstance() {
    return instance;
  }

  public long getId() {
    return id;
  }

  // the version the server checks changes against
  public long getVersion() {
    return version;
  }

  @NotNull
  public String getTitle() {
    return title;
  }

  @NotNull
  public List<String> getCommits() {
    return commits;
  }
}
