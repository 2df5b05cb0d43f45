package norterex;

import org.jetbrains.annotations.NotNull;

// Placeholder until the repository window exists: tracks merge/rebase states of repositories.
public final class RepositoryStateWatcher {
  private RepositoryStateWatcher() {
  }

  public static void start(@NotNull RepoSet repositories, @NotNull AppContext context) {
  }
}
