package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.util.Version;

// SVN settings for SVNKit: the client version goes into the HTTP user agent. An opened instance is
// a Git repository connected to SVN through git-svn remotes (svn-remote config sections).
public final class SvnRepository {
  /**
   * Names are lower-cased before the lookup, so the entries here must be lower case.
   */
  private static final Set<String> SUPPORTED_REMOTE_KEYS = Set.of("url", "fetch", "branches", "tags", "pushurl", "rewriteroot", "rewriteuuid");

  private final Repository2 git;

  private SvnRepository(@NotNull Repository2 git) {
    this.git = git;
  }

  public static void setClientVersion(@NotNull String clientVersion) {
    // This is a JVM-wide system property, so it applies to every later SVNKit HTTP connection. It
    // reads as "SVN/<svn version> SVNKit/<version> <clientVersion>".
    System.setProperty("svnkit.http.userAgent", "SVN/" + Version.getSVNVersion() + " SVNKit/" + Version.getVersionString() + " " + clientVersion);
  }

  public static @NotNull SvnRepository open(@NotNull File dir, @Nullable Object revision, @NotNull SvnAuthProvider authProvider)
      throws SvnRepositoryException, GitException {
    // No svn-remote is required to open; isValid reports whether one is configured.
    return new SvnRepository(Repository2.open(dir.toPath(), null, RepositoryOptions.SYSTEM));
  }

  // at least one svn-remote is configured
  public boolean isValid() {
    return !git.getConfig().getSubsections("svn-remote").isEmpty();
  }

  // git-svn keeps its metadata below .git/svn
  public boolean isGitSvnCompatible() {
    return Files.isDirectory(git.getGitDir().resolve("svn"));
  }

  public @NotNull Config getConfig() {
    return new Config(git.repo.getConfig());
  }

  // svn-remote settings this client does not handle
  public @NotNull SvnProperties getProperties() {
    final Set<String> names = new HashSet<>();
    final Set<String> unsupported = new HashSet<>();
    for (String remote : git.repo.getConfig().getSubsections("svn-remote")) {
      for (String name : git.repo.getConfig().getNames("svn-remote", remote)) {
        names.add(name);
        if (!SUPPORTED_REMOTE_KEYS.contains(name.toLowerCase())) {
          unsupported.add(name);
        }
      }
    }
    // With no svn-remote keys at all, hasProperties is false and allSupported is true.
    return new SvnProperties(!names.isEmpty(), unsupported.isEmpty());
  }

  // the path-name encoding is known when svn.pathnameencoding is set
  public @NotNull EncodingInfo getEncodingInfo() {
    // Read once; the returned object does not follow later config changes.
    final boolean detected = git.repo.getConfig().getString("svn", null, "pathnameencoding") != null;
    return () -> detected;
  }

  public @NotNull RepoInfo getRepoInfo() {
    final String encoding = git.repo.getConfig().getString("svn", null, "pathnameencoding");
    // Captured at call time; falls back to UTF-8 when svn.pathnameencoding is unset.
    return () -> encoding != null ? encoding : "UTF-8";
  }

  @NotNull
  Repository2 getGit() {
    return git;
  }

  /**
   * Closes the underlying Git repository, after which this instance must not be used.
   */
  public void close() {
    git.close();
  }

  public interface EncodingInfo {
    boolean isDetected();
  }

  public interface RepoInfo {
    @NotNull String getEncodingName();
  }
}
