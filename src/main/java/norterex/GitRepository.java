package norterex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository opened for a session, with access to its index.
 */
public class GitRepository extends Repository2 {
  /**
   * Filled on the first getIndexIds call and never refreshed, so later index changes are not seen.
   */
  private @Nullable Map<RepoPath, IdSource> indexIds;

  GitRepository(@NotNull Repository repo, @NotNull RepositoryOptions options) {
    super(repo, options);
  }

  // the Git executable that commands on this repository run with; null: "git" from the PATH
  private @Nullable GitExecutable gitExecutable;

  public void setGitExecutable(@NotNull GitExecutable gitExecutable) {
    this.gitExecutable = gitExecutable;
  }

  // the state of the repository: merging, rebasing, ...
  public @NotNull org.eclipse.jgit.lib.RepositoryState getState() {
    return repo.getRepositoryState();
  }

  public @NotNull GitExecutable getGitExecutable() {
    // Created on first use when no executable was set, and kept afterwards.
    if (gitExecutable == null) {
      gitExecutable = new GitExecutable(java.nio.file.Paths.get("git"), new HashMap<>(), ProcessRunner.DEFAULT, CharsetProvider.DEFAULT,
                                        CommandListener.DEFAULT);
    }
    return gitExecutable;
  }

  // this repository as an opened session
  public @NotNull ConfigReader getSession() {
    return new ConfigReader(this);
  }

  // a view of this repository's working tree
  public @NotNull ViewHost getHost() {
    return this::getWorkTree;
  }

  public @NotNull CherryPicker getCherryPicker() {
    return new CherryPicker(getGitExecutable(), this);
  }

  public @NotNull Committer getCommitter() {
    return new Committer(getGitExecutable(), this);
  }

  // cherry-picks commit one at a time, each with its own message (norterex.cherryPickSeparately)
  public boolean pickCommitsSeparately() {
    // Off unless the repository's config sets it to true.
    return getConfig().getBoolean("norterex", null, "cherryPickSeparately", false);
  }

  // the commit message template (commit.template), null when none is configured
  public @Nullable CommitTemplateProvider getTemplateProvider() {
    final String file = getConfig().getString("commit", null, "template");
    return file != null ? new CommitTemplateProvider(this, file) : null;
  }

  // the refs of this repository
  public @NotNull ObjectLookup getObjectLookup() {
    return getRefStore().lookup();
  }

  public static void initialize() {
    RepositoryOptions.configure();
  }

  // the user's global config file on top of the XDG and the system config
  public static @NotNull GitConfig loadUserConfig(@NotNull RepositoryOptions options) throws ConfigException {
    final FS fs = options.getFs();
    final File systemFile = options.getSystemConfig();
    // Without a system config file the XDG file has no base config.
    final FileBasedConfig system = systemFile != null ? load(new FileBasedConfig(null, systemFile, fs)) : null;
    final FileBasedConfig xdg = load(new FileBasedConfig(system, xdgConfigFile(fs), fs));
    // Each file is based on the one before, so user values win over XDG ones, which win over
    // system ones.
    return new GitConfig(load(new FileBasedConfig(xdg, userConfigFile(fs), fs)));
  }

  // only the user's global config file (~/.gitconfig)
  public static @NotNull GitConfig openUserConfig(@NotNull RepositoryOptions options) throws ConfigException {
    final FS fs = options.getFs();
    // No base config, so system and XDG values are not seen here.
    return new GitConfig(load(new FileBasedConfig(userConfigFile(fs), fs)));
  }

  /**
   * Runs action on the content of the index blob of path (the lowest stage if conflicted); returns
   * null without calling it when the path is not in the index.
   */
  public static <T> @Nullable T readBlob(@NotNull GitRepository repository, @NotNull RepoPath path, @NotNull StreamAction<T> action) {
    // Paths are looked up in the cached ids, so the index is read at most once per repository
    // object.
    final IdSource id = repository.getIndexIds().get(path);
    if (id == null) {
      return null;
    }
    try {
      // intent-to-add entries record the empty blob, which need not exist in the object database
      if (id.equals(EMPTY_BLOB_ID)) {
        try (InputStream empty = new ByteArrayInputStream(new byte[0])) {
          return action.apply(empty);
        }
      }
      return repository.read(id, action, false);
    } catch (IOException | GitException e) {
      // Read failures become unchecked, keeping the path and the cause.
      throw new IllegalStateException("Can't read index blob of '" + path + "': " + e.getMessage(), e);
    }
  }

  public @NotNull Path getIndex() {
    return getIndexFile();
  }

  // object id per index path (entries are sorted by stage, so the lowest stage wins), read once
  private @NotNull Map<RepoPath, IdSource> getIndexIds() {
    if (indexIds == null) {
      final Map<RepoPath, IdSource> ids = new HashMap<>();
      IndexReader.read(getIndexFile(), (blobSha1, blobSize, entryPath, skipBareCaseInsensitive, stage, assumeValid, skipWorktree,
                                        intentToAdd, mode, gitCTime, gitMTime, devCode, inoCode) -> {
        // blobSha1 holds the hex id as ASCII text; putIfAbsent keeps the first entry for each
        // path.
        ids.putIfAbsent(entryPath, ObjectIds.of(ObjectId.fromString(new String(blobSha1, StandardCharsets.US_ASCII))));
        return true;
      }, false);
      indexIds = ids;
    }
    return indexIds;
  }

  private static File userConfigFile(FS fs) {
    return new File(fs.userHome(), ".gitconfig");
  }

  private static File xdgConfigFile(FS fs) {
    final String xdgHome = System.getenv("XDG_CONFIG_HOME");
    // An unset or empty XDG_CONFIG_HOME means ~/.config, giving ~/.config/git/config.
    final File base = xdgHome != null && !xdgHome.isEmpty() ? new File(xdgHome) : new File(fs.userHome(), ".config");
    return new File(new File(base, "git"), "config");
  }

  private static FileBasedConfig load(FileBasedConfig config) throws ConfigException {
    try {
      config.load();
      return config;
    } catch (IOException | ConfigInvalidException e) {
      // The error names the file that could not be read or parsed.
      throw new ConfigException("Can't load " + config.getFile() + ": " + e.getMessage(), e);
    }
  }

  // replace refs are ignored with GIT_NO_REPLACE_OBJECTS or core.useReplaceRefs=false
  public @NotNull ReplaceConfig getReplaceConfig() {
    // The variable being set disables them whatever its value; both are read once, so later
    // changes are not seen by the returned config.
    final boolean disabled = System.getenv("GIT_NO_REPLACE_OBJECTS") != null
        || !getConfig().getBoolean("core", null, "useReplaceRefs", true);
    return () -> disabled;
  }

  // the number of ref files below .git/refs, or null if they cannot be listed
  public @Nullable Integer getLooseRefCount() {
    // The common directory, so a linked worktree counts the shared refs.
    final Path refs = getCommonDir().resolve(org.eclipse.jgit.lib.Constants.R_REFS);
    if (!Files.isDirectory(refs)) {
      // A repository without a refs directory has no loose refs, which is 0, not null.
      return 0;
    }
    try (java.util.stream.Stream<Path> files = Files.walk(refs)) {
      // Files in subdirectories count too, e.g. refs/heads/main and refs/tags/v1 give 2.
      return (int) files.filter(Files::isRegularFile).count();
    } catch (IOException | java.io.UncheckedIOException e) {
      return null;
    }
  }

  public interface ReplaceConfig {
    boolean isDisabled();
  }
}
