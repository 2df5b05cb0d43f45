package norterex;

import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An opened repository session; also reads repository config values.
 */
public class ConfigReader implements GitDirLocator {
  private final GitRepository repository;

  ConfigReader(@NotNull GitRepository repository) {
    this.repository = repository;
  }

  public static boolean getBoolean(@NotNull Repository2 repository, @NotNull String section, @NotNull String name, boolean defaultValue) {
    // A null subsection reads the key directly under [section].
    return repository.getConfig().getBoolean(section, null, name, defaultValue);
  }

  // core.autocrlf "true" or "input" means line endings get converted
  public static boolean getAutoCrlf(@NotNull Repository2 repository) {
    // "input" counts as well as git's true values. The word forms match in any case, so "Input"
    // counts and "false" does not.
    final String value = repository.getConfig().getString("core", null, "autocrlf");
    return value != null && (value.equalsIgnoreCase("input") || value.equalsIgnoreCase("true")
      || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("on") || value.equals("1"));
  }

  public @NotNull GitRepository getRepository() {
    return repository;
  }

  // the repository's config file, read now, to change and save
  public @NotNull ConfigEditor editConfig() {
    // The editor works on the config in the common directory, so every worktree sees the change
    // once it is saved.
    final ConfigEditor editor = new ConfigEditor(repository.getCommonDir().resolve("config"), getOptions().getFs());
    // The file is loaded at once. If loading fails, a later save on this editor throws.
    editor.load();
    return editor;
  }

  public @NotNull CommitDetails getCommitDetails(@NotNull IdSource id) throws GitException {
    return repository.getCommitDetails(id);
  }

  // the prepared commit message (.git/MERGE_MSG, as merges and cherry-picks leave it), null if there is none
  public @Nullable String loadCommitMessage() throws GitException {
    // MERGE_MSG is taken from this worktree's git directory, not from the common directory.
    final Path file = repository.getGitDir().resolve("MERGE_MSG");
    try {
      // A missing file, or one that is not a regular file, gives null rather than an error.
      return java.nio.file.Files.isRegularFile(file) ? java.nio.file.Files.readString(file) : null;
    } catch (IOException e) {
      throw new GitException("Can't read " + file + ": " + e.getMessage(), e);
    }
  }

  // stores the message the next commit proposes (.git/MERGE_MSG)
  public void storeCommitMessage(@NotNull String message) throws GitException {
    final Path file = repository.getGitDir().resolve("MERGE_MSG");
    try {
      // writeString writes UTF-8, creates the file if it is missing, and replaces any earlier
      // content.
      java.nio.file.Files.writeString(file, message);
    } catch (IOException e) {
      throw new GitException("Can't write " + file + ": " + e.getMessage(), e);
    }
  }

  // an SVN-connected repository (git-svn remotes) is present behind the reader
  public static boolean isPresent(@Nullable ConfigReader configReader) {
    // Any [svn-remote "..."] subsection counts. A null reader gives false.
    return configReader != null && !configReader.getConfig().getSubsections("svn-remote").isEmpty();
  }

  // core.worktree is relative to the git directory
  public static @NotNull Path resolveWorkTree(@NotNull Path commonDir, @NotNull String worktree) throws IOException {
    try {
      // An absolute value replaces commonDir, and normalize folds "..". For example, commonDir
      // /r/.git and ".." give /r.
      return commonDir.resolve(worktree).normalize();
    } catch (InvalidPathException e) {
      throw new IOException("Invalid core.worktree " + worktree, e);
    }
  }

  // the working tree, or the git directory of a bare repository
  public @NotNull Path getPath() {
    final Path workTree = repository.getWorkTree();
    return workTree != null ? workTree : repository.getGitDir();
  }

  // the common git directory (shared by all worktrees)
  public @NotNull Path getGitDir() {
    // This returns the common directory, not repository.getGitDir(), so worktrees get the shared
    // directory.
    return repository.getCommonDir();
  }

  public @NotNull RepositoryOptions getOptions() {
    return repository.getOptions();
  }

  public @NotNull GitConfig getConfig() {
    return repository.getConfig();
  }

  public @NotNull Repository2 getRepoPath() {
    return repository;
  }

  public @NotNull String getName() {
    return repository.getName();
  }

  // only a repository with a working tree is scanned
  public boolean isEnabled() {
    return !repository.isBare();
  }

  @Override
  public @NotNull Path getWorkingTree() {
    return getPath();
  }

  @Override
  public @NotNull RepositoryOptions getSettings() {
    return getOptions();
  }

  @Override
  public @NotNull ConfigFile getLocalConfig() {
    // A new ConfigFile is opened and loaded on every call. Changes to it are not shared with other
    // callers until saved.
    final ConfigFile config = Repository2.openConfig(repository.getCommonDir().resolve("config"), getOptions());
    config.load();
    return config;
  }

  @Override
  public @Nullable IndexState getIndexState() {
    // This is null for a bare repository and when the index file is missing.
    return hasIndex() ? IndexStateReader.DEFAULT.readIndexState(repository) : null;
  }

  public @NotNull Repository2 openRepository() {
    return repository;
  }

  public boolean hasIndex() {
    // A bare repository never counts as having an index, even if an index file exists.
    return !repository.isBare() && java.nio.file.Files.isRegularFile(repository.getIndexFile());
  }

  public void close() {
    repository.close();
  }
}
