package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Checks that the remote of a repository answers, with "git ls-remote". */
public final class RemotePingTask extends RepositoryPingTask {
  private final GitExecutable git;
  private final Path dir;

  // dir: where the command runs (the repository's working tree)
  public RemotePingTask(@NotNull Repository repository, @NotNull GitExecutable git, @NotNull Path dir) {
    super(repository);
    this.git = git;
    this.dir = dir;
  }

  @Override
  protected void checkConnection(Repository repository, ProgressDisplay progress, CancelFlag cancel) throws GitException {
    // Cancellation is only checked before and after the command; the flag does not stop git while
    // it runs.
    OperationCancelledException.throwIfCancelled(cancel);
    // Uses the repository's URL directly, so no configured remote is needed. Output is discarded,
    // and a failure surfaces as GitException.
    git.newRunner(dir, null).run("ls-remote", "--heads", repository.getUrl());
    OperationCancelledException.throwIfCancelled(cancel);
  }
}
