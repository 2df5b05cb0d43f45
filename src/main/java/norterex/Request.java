package norterex;

import org.jetbrains.annotations.NotNull;

final class Request {
  private Request() {
  }

  // marked as SVN in the settings or set up by git-svn (svn-remote sections)
  static boolean isSvnRepository(@NotNull GitDirLocator repository, @NotNull RefSpec repoSettings) {
    return repoSettings.isSvnRepository() || !repository.getLocalConfig().getSubsections("svn-remote").isEmpty();
  }
}
