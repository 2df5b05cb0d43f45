/*
 * Holds the JGit file-system object that repositories are opened with. It offers two detected
 * system-wide instances, one of them wrapped in DelegatingFS, and a factory that detects a fresh
 * one and overrides the user home and system config path.
 */
package norterex;

import java.io.File;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepositoryOptions {
  public static final RepositoryOptions SYSTEM = new RepositoryOptions(org.eclipse.jgit.util.FS.detect());
  /**
   * The wrapper reports no Git executable and returns itself from newInstance.
   */
  public static final RepositoryOptions SYSTEM_NO_PIPE = new RepositoryOptions(new DelegatingFS(org.eclipse.jgit.util.FS.detect()));

  public static void configure() {
    //initialize the paths cache
    org.eclipse.jgit.util.FS.FileStoreAttributes.configureAttributesPathCache(1000, 0.5f);
  }

  public static RepositoryOptions of(org.eclipse.jgit.util.FS fs) {
    return new RepositoryOptions(fs);
  }

  public static RepositoryOptions create(@Nullable String userHome, @Nullable Path gitSystemConfig, boolean detectUserHome) {
    org.eclipse.jgit.util.FS fs;
    if (detectUserHome) {
      fs = org.eclipse.jgit.util.FS.detect(null);
    } else {
      fs = org.eclipse.jgit.util.FS.detect(false);
    }
    // A given home overrides whatever home detection found.
    if (userHome != null) {
      fs.setUserHome(new File(userHome));
    }
    // Always set, and cleared to null when no path is given.
    fs.setGitSystemConfig(gitSystemConfig != null ? gitSystemConfig.toFile() : null);
    return of(fs);
  }

  private final org.eclipse.jgit.util.FS fs;

  private RepositoryOptions(org.eclipse.jgit.util.FS fs) {
    this.fs = fs;
  }

  public @NotNull org.eclipse.jgit.util.FS getFs() {
    return fs;
  }

  /**
   * Returns the same value as getUserHome.
   */
  public File getHomeDir() {
    return fs.userHome();
  }

  public File getUserHome() {
    return fs.userHome();
  }

  public File getSystemConfig() {
    return fs.getGitSystemConfig();
  }
}
