package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The hosting provider of a repository (where its pull requests come from). */
public interface RepoProvider {
  /**
   * Failures come as GitException; the returned list is never null.
   */
  @NotNull List<PullRequest> loadPullRequests() throws GitException;
}
