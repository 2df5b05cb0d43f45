package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The hosting server of a repository, as far as pull requests are created on it. */
interface HostingProvider {
  // the pull request of source into target, ready to be submitted
  @NotNull
  PullRequestSubmitter createPullRequest(@NotNull RefName target, @NotNull RefName source, @NotNull String title, @Nullable String description,
                                         @Nullable Reviewer reviewer, boolean draft);
}
