package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class Request {
  private final HeadInfo target;
  private final @Nullable ConfigReader configReader;
  private final Settings settings;

  // a refresh of the target, with the repository opened again unless configReader is null
  Request(@NotNull HeadInfo target, @Nullable ConfigReader configReader, @NotNull Settings settings) {
    this.target = target;
    this.configReader = configReader;
    this.settings = settings;
  }

  boolean hasConfigReader() {
    return configReader != null;
  }

  @NotNull
  ConfigReader getConfigReader() {
    return Preconditions.checkNotNull(configReader);
  }

  @NotNull
  Settings getSettings() {
    return settings;
  }

  @NotNull
  HeadInfo getTarget() {
    return target;
  }

  @NotNull
  GitRepository getRepository() {
    return getConfigReader().getRepository();
  }

  // a bare repository or a missing work tree directory has no working tree
  @NotNull
  WorkingTreeCheck getWorkingTreeCheck() {
    return (required, option) -> {
      final boolean present = !getRepository().repo.isBare() && java.nio.file.Files.isDirectory(getConfigReader().getWorkTree());
      if (!present && required) {
        throw new GitException("no working tree: " + target.getPath());
      }
      return present;
    };
  }

  // marked as SVN in the settings or set up by git-svn (svn-remote sections)
  static boolean isSvnRepository(@NotNull GitDirLocator repository, @NotNull RefSpec repoSettings) {
    return repoSettings.isSvnRepository() || !repository.getLocalConfig().getSubsections("svn-remote").isEmpty();
  }
}
