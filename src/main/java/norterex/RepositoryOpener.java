package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Opens repositories with the options (system config, user home) of one Git executable.
 */
public class RepositoryOpener {
  private final Path gitExecutable;
  private RepositoryOptions options;

  public RepositoryOpener(@NotNull Path gitExecutable) {
    this.gitExecutable = gitExecutable;
  }

  // dir is the working tree root (or a bare repository); failures are unchecked
  public @NotNull ConfigReader open(@NotNull Path dir, @NotNull OpenMode mode) {
    // The options are built on the first open and reused for every later open with this
    // executable.
    if (options == null) {
      options = GitExecutable.createOptions(gitExecutable);
    }
    try {
      // The directory is made absolute and normalized, so "a/../b" and "b" open the same
      // repository.
      final GitRepository repository = new GitRepository(Repository2.build(dir.toAbsolutePath().normalize(), null, options), options);
      repository.setGitExecutable(new GitExecutable(gitExecutable, new java.util.HashMap<>(), ProcessRunner.DEFAULT, CharsetProvider.DEFAULT,
                                                    CommandListener.DEFAULT));
      return new ConfigReader(repository);
    } catch (GitException e) {
      // GitException becomes an unchecked IllegalArgumentException that keeps the message and the
      // cause.
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }
}
