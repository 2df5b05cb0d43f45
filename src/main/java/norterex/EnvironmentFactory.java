package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens the repositories that background jobs work on, with the Git executable and output of the runner. */
public final class EnvironmentFactory implements JobContext {
  private final RepositoryOpener opener;
  private final GitExecutable git;
  private final CommandOutputHandler output;

  EnvironmentFactory(@NotNull RepositoryOpener opener, @NotNull GitExecutable git, @NotNull CommandOutputHandler output) {
    this.opener = opener;
    this.git = git;
    this.output = output;
  }

  /** Opens the repository of head afresh; close the request when done. */
  public @NotNull Request createClientEnvironment(@NotNull HeadInfo head) {
    final ConfigReader session = opener.open(head.getPath(), OpenMode.DEFAULT);
    // Set before the Request is built, so the request's commands use the runner's executable.
    session.getRepository().setGitExecutable(git);
    return new Request(session, git, new ConsoleSession(output)).closing();
  }

  /** Opens the repository of an action's data afresh; close the request when done. */
  public @NotNull Request createClientEnvironment(@NotNull RepoData repository) {
    // Same as the HeadInfo overload, with the head of the data.
    return createClientEnvironment(repository.getHeadInfo());
  }

  /** Opens the repository a view shows, with the runner's Git executable. */
  public @NotNull ConfigReader open(@NotNull ViewHost host) {
    // A view without a work tree fails here with NullPointerException instead of opening.
    final ConfigReader session = opener.open(java.util.Objects.requireNonNull(host.getWorkTree()), OpenMode.DEFAULT);
    session.getRepository().setGitExecutable(git);
    // Nothing here closes the session; the caller owns it.
    return session;
  }

  public @NotNull GitExecutable getGit() {
    return git;
  }

  public @NotNull CommandOutputHandler getOutput() {
    return output;
  }
}
