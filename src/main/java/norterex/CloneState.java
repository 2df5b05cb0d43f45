/*
 * Tagged value describing the clone source: Kind says which case holds, and only that case's
 * fields are set, the rest null. The static factories are the only way to build one, so each kind
 * carries its own data, and NONE carries none.
 */
package norterex;

import java.nio.file.Path;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNURL;

/** What the clone wizard found to clone: nothing yet, a Git repository, an SVN repository or a local repository. */
public final class CloneState {
  public enum Kind {
    NONE, GIT, SVN, LOCAL
  }

  @NotNull private final Kind kind;
  @Nullable private final GitRepositoryInfo git;
  /**
   * These four fields are set only by forSvn. Of them, only svnRevision may be null in an SVN
   * state.
   */
  @Nullable private final SVNURL svnUrl;
  @Nullable private final SVNURL svnRoot;
  @Nullable private final Map<String, String> svnProperties;
  @Nullable private final Long svnRevision;
  @Nullable private final Path localPath;

  /**
   * Private so callers go through the factories, which fix which fields go with each kind.
   */
  private CloneState(@NotNull Kind kind, @Nullable GitRepositoryInfo git, @Nullable SVNURL svnUrl, @Nullable SVNURL svnRoot,
                     @Nullable Map<String, String> svnProperties, @Nullable Long svnRevision, @Nullable Path localPath) {
    this.kind = kind;
    this.git = git;
    this.svnUrl = svnUrl;
    this.svnRoot = svnRoot;
    this.svnProperties = svnProperties;
    this.svnRevision = svnRevision;
    this.localPath = localPath;
  }

  static @NotNull CloneState none() {
    return new CloneState(Kind.NONE, null, null, null, null, null, null);
  }

  public static @NotNull CloneState forGit(@NotNull GitRepositoryInfo git) {
    return new CloneState(Kind.GIT, git, null, null, null, null, null);
  }

  /** url: what to clone; root: the repository root it belongs to; revision: the revision to start from, null: HEAD. */
  public static @NotNull CloneState forSvn(@NotNull SVNURL url, @NotNull SVNURL root, @NotNull Map<String, String> properties, @Nullable Long revision) {
    return new CloneState(Kind.SVN, null, url, root, properties, revision, null);
  }

  public static @NotNull CloneState forLocal(@NotNull Path path) {
    return new CloneState(Kind.LOCAL, null, null, null, null, null, path);
  }

  @NotNull
  public Kind getKind() {
    return kind;
  }

  /**
   * Non-null exactly when the kind is GIT; likewise getSvnUrl for SVN and getLocalPath for LOCAL.
   */
  @Nullable
  public GitRepositoryInfo getGit() {
    return git;
  }

  @Nullable
  public SVNURL getSvnUrl() {
    return svnUrl;
  }

  @Nullable
  public Path getLocalPath() {
    return localPath;
  }
}
