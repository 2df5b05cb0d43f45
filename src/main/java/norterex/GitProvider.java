package norterex;

import org.jetbrains.annotations.NotNull;

/** Gives the Git executable a scan or a model update runs commands with. */
public final class GitProvider implements GitService {
  private final GitExecutable gitExecutable;

  /**
   * Instances come only from create; the executable is kept as given.
   */
  private GitProvider(@NotNull GitExecutable gitExecutable) {
    this.gitExecutable = gitExecutable;
  }

  public static @NotNull GitProvider create(@NotNull GitExecutable gitExecutable) {
    return new GitProvider(gitExecutable);
  }

  @Override
  public @NotNull GitExecutable getGitExecutable() {
    return gitExecutable;
  }
}
