package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.eclipse.jgit.errors.IncorrectObjectTypeException;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryCache;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An opened Git repository (JGit based) with object, ref and config access.
 */
public class Repository2 implements AutoCloseable {
  public static final String DOT_GIT = Constants.DOT_GIT;
  public static final IdSource EMPTY_BLOB_ID = ObjectIds.of(ObjectId.fromString("e69de29bb2d1d6434b8b29ae775ad8c2e48c5391"));

  // files containing a NUL byte in this many leading bytes count as binary
  private static final int BINARY_PROBE = 8000;

  protected final Repository repo;
  private final RepositoryOptions options;

  protected Repository2(@NotNull Repository repo, @NotNull RepositoryOptions options) {
    this.repo = repo;
    this.options = options;
  }

  /**
   * Opens the repository of the working tree dir; gitDir null means dir/.git (a directory or a
   * "gitdir:" file).
   */
  public static @NotNull Repository2 open(@NotNull Path dir, @Nullable Path gitDir, @NotNull RepositoryOptions options) throws GitException {
    return new Repository2(build(dir, gitDir, options), options);
  }

  static @NotNull Repository build(@NotNull Path dir, @Nullable Path gitDir, @NotNull RepositoryOptions options) throws GitException {
    try {
      final FileRepositoryBuilder builder = new FileRepositoryBuilder();
      builder.setFS(options.getFs());
      builder.setMustExist(true);
      if (gitDir != null) {
        builder.setGitDir(gitDir.toFile());
        builder.setWorkTree(dir.toFile());
      } else if (RepositoryCache.FileKey.isGitRepository(dir.toFile(), options.getFs()) && findRepository(dir) == null) {
        builder.setGitDir(dir.toFile()); // a bare repository
      } else {
        builder.setWorkTree(dir.toFile());
      }
      return builder.build();
    } catch (IOException | IllegalArgumentException e) {
      throw new GitException("Can't open Git repository at " + dir + ": " + e.getMessage(), e);
    }
  }

  // the git directory of dir, or null if dir has no .git directory or gitdir file
  public static @Nullable Path findRepository(@NotNull Path dir) {
    final Path dotGit = dir.resolve(DOT_GIT);
    if (Files.isDirectory(dotGit)) {
      return dotGit;
    }
    if (Files.isRegularFile(dotGit)) {
      try {
        return resolveGitDir(dotGit, RepositoryOptions.SYSTEM);
      } catch (IOException e) {
        return null;
      }
    }
    return null;
  }

  public static boolean isValidRepoLayout(@NotNull Path dir, @NotNull RepositoryOptions options) {
    final Path gitDir = findRepository(dir);
    return gitDir != null && RepositoryCache.FileKey.isGitRepository(gitDir.toFile(), options.getFs());
  }

  // follows a "gitdir: <path>" file (worktrees, submodules); a directory is returned as it is
  public static @NotNull Path resolveGitDir(@NotNull Path gitDir, @NotNull RepositoryOptions options) throws IOException {
    if (!Files.isRegularFile(gitDir)) {
      return gitDir;
    }
    final List<String> lines = Files.readAllLines(gitDir, StandardCharsets.UTF_8);
    final String first = lines.isEmpty() ? "" : lines.get(0).trim();
    if (!first.startsWith("gitdir:")) {
      throw new IOException("Invalid gitdir file " + gitDir);
    }
    final Path target = gitDir.getParent().resolve(first.substring("gitdir:".length()).trim());
    return target.normalize();
  }

  public static @NotNull ConfigFile openConfig(@NotNull Path file, @NotNull RepositoryOptions options) {
    return new ConfigFile(file, options.getFs());
  }

  public static byte[] getBlobType() {
    return Constants.encodeASCII(Constants.TYPE_BLOB);
  }

  public static @NotNull MessageDigest createDigest() {
    try {
      return MessageDigest.getInstance("SHA-1");
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  // reads at most length bytes
  public static ByteBuffer readFully(@NotNull InputStream stream, int length) {
    try {
      return ByteBuffer.wrap(stream.readNBytes(length));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public static boolean isBinary(byte[] data, int length) {
    final int end = Math.min(length, BINARY_PROBE);
    for (int i = 0; i < end; i++) {
      if (data[i] == 0) {
        return true;
      }
    }
    return false;
  }

  public static boolean isBinary(@NotNull InputStream stream) throws IOException {
    final byte[] probe = stream.readNBytes(BINARY_PROBE);
    return isBinary(probe, probe.length);
  }

  public static <T> T readBlob(@NotNull Repository2 repository, @NotNull IdSource id, @NotNull StreamAction<T> action) throws GitException {
    return repository.read(id, action, false);
  }

  /**
   * Runs action on the object's content; with nullIfMissing a missing object gives null instead of
   * an exception.
   */
  public <T> T read(@NotNull IdSource id, @NotNull StreamAction<T> action, boolean nullIfMissing) throws GitException {
    try (ObjectReader reader = repo.newObjectReader()) {
      final ObjectLoader loader = reader.open(ObjectIds.toObjectId(id));
      try (InputStream stream = loader.openStream()) {
        return action.apply(stream);
      }
    } catch (MissingObjectException e) {
      if (nullIfMissing) {
        return null;
      }
      throw new GitException("Object " + id.getId() + " not found", e);
    } catch (IOException e) {
      throw new GitException(e);
    }
  }

  // fails if the object database or HEAD can't be read
  public void validate() throws GitException {
    try {
      if (!repo.getObjectDatabase().exists()) {
        throw new GitException("Repository " + getGitDir() + " has no object database.");
      }
      repo.exactRef(Constants.HEAD);
    } catch (IOException e) {
      throw new GitException(e);
    }
  }

  public @Nullable IdSource getHeadId() {
    try {
      return ObjectIds.ofNullable(repo.resolve(Constants.HEAD));
    } catch (IOException e) {
      return null;
    }
  }

  // the tree of the HEAD commit, null on an unborn branch
  public @Nullable IdSource getTreeHash() {
    final IdSource head = getHeadId();
    if (head == null) {
      return null;
    }
    try (RevWalk walk = new RevWalk(repo)) {
      final RevCommit commit = walk.parseCommit(ObjectIds.toObjectId(head));
      return ObjectIds.of(commit.getTree());
    } catch (IOException e) {
      return null;
    }
  }

  // null if id is no commit of this repository
  public @Nullable Commit getCommit(@NotNull IdSource id) throws GitException {
    try (RevWalk walk = new RevWalk(repo)) {
      return new Commit(ObjectIds.of(walk.parseCommit(ObjectIds.toObjectId(id)).getTree()));
    } catch (MissingObjectException | IncorrectObjectTypeException e) {
      return null;
    } catch (IOException e) {
      throw new GitException(e);
    }
  }

  public @NotNull Tree getTree(@NotNull IdSource treeId) {
    return new Tree(this, ObjectIds.toObjectId(treeId));
  }

  public @NotNull GitConfig getConfig() {
    return new GitConfig(repo.getConfig());
  }

  public @NotNull RepositoryOptions getOptions() {
    return options;
  }

  public @NotNull RepositoryOptions getRepositoryOptions() {
    return options;
  }

  public boolean isBare() {
    return repo.isBare();
  }

  public @NotNull Path getGitDir() {
    return repo.getDirectory().toPath();
  }

  // the working tree, or null for a bare repository
  public @Nullable Path getRootDir() {
    return repo.isBare() ? null : repo.getWorkTree().toPath();
  }

  public @Nullable Path getWorkTree() {
    return getRootDir();
  }

  public @Nullable Path getRootDirectory() {
    return getRootDir();
  }

  // working tree or, for a bare repository, the git directory
  public @NotNull Path getRepoDir() {
    final Path root = getRootDir();
    return root != null ? root : getGitDir();
  }

  public @NotNull String getName() {
    final Path name = getRepoDir().getFileName();
    return name != null ? name.toString() : getRepoDir().toString();
  }

  public @NotNull Path getIndexFile() {
    return getGitDir().resolve("index");
  }

  @Override
  public void close() {
    repo.close();
  }
}
