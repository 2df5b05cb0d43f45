package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the Git side of an SVN-connected repository.
 */
final class SvnRepositoryOpener {
  private SvnRepositoryOpener() {
  }

  static @NotNull Repository2 open(@NotNull SvnRepository svnRepository) throws GitException {
    // Opens the repository at the Git root directory with RepositoryOptions.SYSTEM.
    return Repository2.open(svnRepository.getGit().getRootDirectory(), null, RepositoryOptions.SYSTEM);
  }
}
