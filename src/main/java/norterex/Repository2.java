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
  // the .git admin area relative to the work tree
  public static final RepoPath ADMIN_AREA = RepoPath.of(DOT_GIT);
  public static final IdSource EMPTY_BLOB_ID = ObjectIds.of(ObjectId.fromString("e69de29bb2d1d6434b8b29ae775ad8c2e48c5391"));

  // files containing a NUL byte in this many leading bytes count as binary
  private static final int BINARY_PROBE = 8000;

  /**
   * protected, so subclasses reach JGit directly.
   */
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

  // a second instance on the same directories, e.g. for another thread
  public static @NotNull Repository2 create(@NotNull Path gitDir, @NotNull Path objectDir, @NotNull RepositoryOptions options,
                                            @Nullable Path workTree) throws GitException {
    try {
      final FileRepositoryBuilder builder = new FileRepositoryBuilder();
      // Same file system abstraction as the caller's options, as in build.
      builder.setFS(options.getFs());
      builder.setGitDir(gitDir.toFile());
      // Set explicitly, so the second instance uses the same object store even when it lies
      // outside gitDir.
      builder.setObjectDirectory(objectDir.toFile());
      if (workTree != null) {
        builder.setWorkTree(workTree.toFile());
      }
      // setMustExist makes a missing git directory fail with GitException instead of yielding an
      // empty repository.
      return new Repository2(builder.setMustExist(true).build(), options);
    } catch (IOException e) {
      throw new GitException("Can't open Git repository at " + gitDir + ": " + e.getMessage(), e);
    }
  }

  // identifies this repository for shared services
  public @NotNull RepoToken getToken() {
    // A new token on each call; tokens compare by normalized absolute path, so tokens for the same
    // git directory are equal.
    return new RepoToken(getGitDir());
  }

  public @NotNull Path getDirectory() {
    return repo.getDirectory().toPath();
  }

  public @NotNull Path getObjectDirectory() {
    // A file-based object store reports its own directory; any other store falls back to
    // gitDir/objects.
    return repo.getObjectDatabase() instanceof org.eclipse.jgit.internal.storage.file.ObjectDirectory
      ? ((org.eclipse.jgit.internal.storage.file.ObjectDirectory) repo.getObjectDatabase()).getDirectory().toPath()
      : getGitDir().resolve("objects");
  }

  static @NotNull Repository build(@NotNull Path dir, @Nullable Path gitDir, @NotNull RepositoryOptions options) throws GitException {
    try {
      final FileRepositoryBuilder builder = new FileRepositoryBuilder();
      builder.setFS(options.getFs());
      builder.setMustExist(true);
      // An explicit gitDir is paired with dir as working tree.
      if (gitDir != null) {
        builder.setGitDir(gitDir.toFile());
        builder.setWorkTree(dir.toFile());
      } else if (RepositoryCache.FileKey.isGitRepository(dir.toFile(), options.getFs()) && findRepository(dir) == null) {
        builder.setGitDir(dir.toFile()); // a bare repository
      } else {
        // dir is the working tree, and its .git is found from there.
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
        // Read with system options whatever the caller's; an unreadable or malformed gitdir file
        // means no repository.
        return resolveGitDir(dotGit, RepositoryOptions.SYSTEM);
      } catch (IOException e) {
        return null;
      }
    }
    return null;
  }

  public static boolean isValidRepoLayout(@NotNull Path dir, @NotNull RepositoryOptions options) {
    final Path gitDir = findRepository(dir);
    // Needs both a .git entry and a target that looks like a git directory, so a gitdir file
    // pointing nowhere fails.
    return gitDir != null && RepositoryCache.FileKey.isGitRepository(gitDir.toFile(), options.getFs());
  }

  // follows a "gitdir: <path>" file (worktrees, submodules); a directory is returned as it is
  public static @NotNull Path resolveGitDir(@NotNull Path gitDir, @NotNull RepositoryOptions options) throws IOException {
    // Anything but a regular file, a missing path included, is returned unchanged.
    if (!Files.isRegularFile(gitDir)) {
      return gitDir;
    }
    final List<String> lines = Files.readAllLines(gitDir, StandardCharsets.UTF_8);
    // An empty file gives "" and fails the prefix check below.
    final String first = lines.isEmpty() ? "" : lines.get(0).trim();
    if (!first.startsWith("gitdir:")) {
      throw new IOException("Invalid gitdir file " + gitDir);
    }
    // A relative target resolves against the file's directory: "gitdir: ../.git/worktrees/a" read
    // from /w/a/.git gives /w/.git/worktrees/a; an absolute target is taken as it is.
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
      // Every Java platform must provide SHA-1, so this exception is not expected.
      return MessageDigest.getInstance("SHA-1");
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  // reads at most length bytes
  public static ByteBuffer readFully(@NotNull InputStream stream, int length) {
    try {
      // readNBytes stops at length or at the end of the stream, so the buffer can be shorter; a
      // negative length throws IllegalArgumentException.
      return ByteBuffer.wrap(stream.readNBytes(length));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public static boolean isBinary(byte[] data, int length) {
    // Only the first min(length, 8000) bytes are checked, so a NUL at byte 9000 still counts as
    // text; length must not exceed data.length.
    final int end = Math.min(length, BINARY_PROBE);
    for (int i = 0; i < end; i++) {
      if (data[i] == 0) {
        return true;
      }
    }
    return false;
  }

  public static boolean isBinary(@NotNull InputStream stream) throws IOException {
    // Consumes up to 8000 bytes of stream; callers that need the content must open it again.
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
    // Reader and stream are closed before returning, so action must not keep the stream.
    try (ObjectReader reader = repo.newObjectReader()) {
      final ObjectLoader loader = reader.open(ObjectIds.toObjectId(id));
      try (InputStream stream = loader.openStream()) {
        return action.apply(stream);
      }
    } catch (MissingObjectException e) {
      // Only a missing object maps to null; any other read error throws whatever nullIfMissing is.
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
      // A missing object database is reported on its own, before HEAD is read.
      if (!repo.getObjectDatabase().exists()) {
        throw new GitException("Repository " + getGitDir() + " has no object database.");
      }
      // Read only to bring read errors up; the value is not used.
      repo.exactRef(Constants.HEAD);
    } catch (IOException e) {
      throw new GitException(e);
    }
  }

  public @Nullable IdSource getHeadId() {
    try {
      // repo.resolve gives null on an unborn branch; a read error also gives null rather than an
      // exception.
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
      // A read failure also gives null, the same as an unborn branch.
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

  // the details of a commit of this repository
  public @NotNull CommitDetails getCommitDetails(@NotNull IdSource id) throws GitException {
    try (RevWalk walk = new RevWalk(repo)) {
      return new CommitDetails(walk.parseCommit(ObjectIds.toObjectId(id)));
    } catch (IOException e) {
      throw new GitException("Can't read commit " + id.getId() + ": " + e.getMessage(), e);
    }
  }

  // the commit with the fields asked for (the details hold them all); a commit that can't be read fails unchecked
  public @NotNull CommitDetails getCommit(@NotNull IdSource id, @NotNull CommitFields fields) {
    try {
      return getCommitDetails(id);
    } catch (GitException e) {
      // Rethrown unchecked, for callers that can't declare GitException.
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  // the user of the config, now
  public @NotNull UserInfo getCurrentUser() {
    return new UserInfo(repo);
  }

  // user.name and user.email of the config, null where not set
  public @NotNull CommitInfo getCommitterInfo() {
    final org.eclipse.jgit.lib.Config config = repo.getConfig();
    // Read once from the config as it is now; a later refresh doesn't change the returned values.
    final String name = config.getString("user", null, "name");
    final String email = config.getString("user", null, "email");
    return new CommitInfo() {
      @Override
      public @Nullable String getName() {
        return name;
      }

      @Override
      public @Nullable String getEmail() {
        return email;
      }

      // the configured user has no commit message
      @Override
      public @Nullable String getMessage() {
        return null;
      }
    };
  }

  // reads the refs and the config afresh, after Git commands changed them
  public void refresh() {
    // Refs are refreshed first; a bad config then fails unchecked, with the refs already reread.
    repo.getRefDatabase().refresh();
    try {
      repo.getConfig().load();
    } catch (IOException | org.eclipse.jgit.errors.ConfigInvalidException e) {
      throw new IllegalStateException("Can't read the config of " + getName() + ": " + e.getMessage(), e);
    }
  }

  /**
   * Walks the trees of the commits (or trees) ids side by side; with includeTrees the subtrees are entries too,
   * otherwise only the files are, recursively.
   */
  public @NotNull TreeIterator walkTree(boolean includeTrees, @NotNull IdSource[] ids) throws GitException {
    // On success the walk is handed to the returned iterator and not closed here; on failure it is
    // closed below.
    final org.eclipse.jgit.treewalk.TreeWalk walk = new org.eclipse.jgit.treewalk.TreeWalk(repo);
    try (RevWalk revWalk = new RevWalk(repo)) {
      for (IdSource id : ids) {
        // parseTree also accepts a commit id and uses that commit's tree.
        walk.addTree(revWalk.parseTree(ObjectIds.toObjectId(id)));
      }
    } catch (IOException e) {
      walk.close();
      throw new GitException("Can't read tree: " + e.getMessage(), e);
    }
    // Recursive walks report only files, non-recursive ones also report subtrees as entries.
    walk.setRecursive(!includeTrees);
    return new TreeIterator(walk);
  }

  // the blob id and mode of file in the tree of commit, null if it has no such file
  public static @Nullable ValuePair<IdSource, EntryMode> getFileEntry(@NotNull RepoPath file, @NotNull IdSource commit,
                                                                      @NotNull Repository2 repository) throws GitException {
    try (RevWalk revWalk = new RevWalk(repository.repo)) {
      final RevCommit parsed = revWalk.parseCommit(ObjectIds.toObjectId(commit));
      // forPath gives null when the path is absent from the tree.
      try (org.eclipse.jgit.treewalk.TreeWalk walk = org.eclipse.jgit.treewalk.TreeWalk.forPath(repository.repo, file.getPathString(), parsed.getTree())) {
        // Blobs and gitlinks (submodule commits) count as entries; a directory gives null.
        if (walk == null || walk.getFileMode(0).getObjectType() != Constants.OBJ_BLOB && walk.getFileMode(0) != org.eclipse.jgit.lib.FileMode.GITLINK) {
          return null;
        }
        return new ValuePair<>(ObjectIds.of(walk.getObjectId(0)), EntryMode.of(walk.getFileMode(0)));
      }
    } catch (IOException e) {
      throw new GitException("Can't read " + file + " of " + commit.getId() + ": " + e.getMessage(), e);
    }
  }

  /**
   * Writes a commit of tree with parents; a null author or committer is the user of the config, now.
   */
  public @NotNull IdSource createCommit(@NotNull IdSource tree, @NotNull List<IdSource> parents, @Nullable org.eclipse.jgit.lib.PersonIdent author,
                                        @Nullable org.eclipse.jgit.lib.PersonIdent committer, @NotNull String message) throws GitException {
    // One identity serves both defaults, so a defaulted author and committer share the same
    // timestamp.
    final org.eclipse.jgit.lib.PersonIdent user = new org.eclipse.jgit.lib.PersonIdent(repo);
    final org.eclipse.jgit.lib.CommitBuilder builder = new org.eclipse.jgit.lib.CommitBuilder();
    builder.setTreeId(ObjectIds.toObjectId(tree));
    for (IdSource parent : parents) {
      builder.addParentId(ObjectIds.toObjectId(parent));
    }
    builder.setAuthor(author != null ? author : user);
    builder.setCommitter(committer != null ? committer : user);
    builder.setMessage(message);
    try (org.eclipse.jgit.lib.ObjectInserter inserter = repo.newObjectInserter()) {
      final ObjectId id = inserter.insert(builder);
      // flush writes the commit out before its id is returned.
      inserter.flush();
      return ObjectIds.of(id);
    } catch (IOException e) {
      throw new GitException("Can't write commit: " + e.getMessage(), e);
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
    // JGit throws on getWorkTree for a bare repository, so isBare is checked first.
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
    // A root path has no file name; then the whole path is the name.
    return name != null ? name.toString() : getRepoDir().toString();
  }

  public @NotNull Path getIndexFile() {
    return getGitDir().resolve("index");
  }

  @Override
  public void close() {
    repo.close();
  }

  public static final GitNames GIT_NAMES = new GitNames();

  // the nearest directory at or above dir that holds a .git directory or file, else null
  public static @Nullable Path findRepositoryRoot(@NotNull Path dir, @NotNull RepositoryOptions options) {
    // dir itself is checked first, then each parent up to the file system root; the nearest match
    // wins, so an inner repository beats an outer one.
    for (Path p = dir.toAbsolutePath().normalize(); p != null; p = p.getParent()) {
      if (isValidRepoLayout(p, options)) {
        return p;
      }
    }
    return null;
  }

  public static @Nullable Path getParentDirectory(@NotNull Path path) {
    // Null for a root directory.
    return path.toAbsolutePath().normalize().getParent();
  }

  /** Names of the Git administrative area. */
  public static final class GitNames {
    public @NotNull String getDotGitName() {
      return DOT_GIT;
    }

    public @NotNull RepoPath getPath(@NotNull String path) {
      return RepoPath.of(DOT_GIT + "/" + path);
    }
  }

  public @Nullable String getCoreAutoCrlf() {
    return getConfig().getString("core", null, "autocrlf");
  }

  // the working tree, or the git directory of a bare repository
  public @NotNull Path getPath() {
    final Path root = getRootDir();
    return root != null ? root : getGitDir();
  }

  // the git directory shared by all worktrees (a linked worktree names it in its "commondir" file)
  @NotNull
  Path getCommonDir() {
    final Path gitDir = repo.getDirectory().toPath();
    final Path commonDirFile = gitDir.resolve("commondir");
    try {
      if (Files.isRegularFile(commonDirFile)) {
        // A relative commondir value resolves against the git directory: "../.." read in
        // .git/worktrees/a gives .git; an unreadable file falls back to the git directory.
        return gitDir.resolve(Files.readString(commonDirFile).trim()).normalize();
      }
    } catch (IOException e) {
      // falls back to the git directory
    }
    return gitDir;
  }

  public @NotNull RefStore getRefStore() {
    return new RefStore(this);
  }

  // all refs under refs/ (annotated tags peeled), without dangling symbolic refs
  public @NotNull List<RefEntry> getRefEntries() {
    final java.util.ArrayList<RefEntry> entries = new java.util.ArrayList<>();
    try {
      final org.eclipse.jgit.lib.RefDatabase refDatabase = repo.getRefDatabase();
      for (org.eclipse.jgit.lib.Ref ref : refDatabase.getRefsByPrefix(Constants.R_REFS)) {
        if (ref.getObjectId() != null) {
          // peel adds the target commit of an annotated tag; refs already peeled are used as they
          // are.
          entries.add(new RefStore.StoredRef(ref.isPeeled() ? ref : refDatabase.peel(ref)));
        }
      }
    } catch (IOException e) {
      // A read failure is logged, and the refs collected so far, possibly none, are returned.
      LOG_REFS.warn("Can't read refs: " + e.getMessage());
    }
    return entries;
  }

  public @Nullable RefEntry findRef(@NotNull String name) throws GitException {
    try {
      final org.eclipse.jgit.lib.Ref ref = repo.findRef(name);
      // A ref without a target gives null.
      return ref != null && ref.getObjectId() != null ? new RefStore.StoredRef(ref) : null;
    } catch (IOException e) {
      throw new GitException(e);
    }
  }

  // the commit an object id stands for, following tags
  public @NotNull IdSource findCommitId(@NotNull norterex.ObjectId id) throws InvalidObjectIdException, NotCommitException {
    try (RevWalk walk = new RevWalk(repo)) {
      // peel follows tags to their target, so a tag on a tree or blob fails as NotCommitException.
      final org.eclipse.jgit.revwalk.RevObject object = walk.peel(walk.parseAny(ObjectIds.toObjectId(id)));
      if (!(object instanceof RevCommit)) {
        throw new NotCommitException(id + " is no commit");
      }
      return ObjectIds.of(object);
    } catch (MissingObjectException e) {
      // Both a missing object and any other read failure come out as InvalidObjectIdException.
      throw new InvalidObjectIdException(id + " does not exist");
    } catch (IOException e) {
      throw new InvalidObjectIdException(id + ": " + e.getMessage());
    }
  }

  // the details of an annotated tag object
  public @NotNull TagInfo readTagInfo(@NotNull norterex.ObjectId id) throws GitException {
    try (RevWalk walk = new RevWalk(repo)) {
      // parseTag fails for anything but a tag object, such as the commit of a lightweight tag.
      final org.eclipse.jgit.revwalk.RevTag tag = walk.parseTag(ObjectIds.toObjectId(id));
      final org.eclipse.jgit.lib.PersonIdent tagger = tag.getTaggerIdent();
      return new TagInfo(tag.getTagName(), ObjectIds.of(tag.getObject()), tagger != null ? tagger.getName() : null,
                         tagger != null ? tagger.getWhen() : null, tag.getFullMessage());
    } catch (IOException e) {
      throw new GitException("No annotated tag " + id + ": " + e.getMessage(), e);
    }
  }

  // a reader of commits that keeps those it parsed; close it when done
  public static @NotNull org.eclipse.jgit.revwalk.RevWalk commitCacheOf(@NotNull Repository2 repository) {
    // Each call makes a new walk, so parsed commits are shared only within one returned walk.
    return new org.eclipse.jgit.revwalk.RevWalk(repository.repo);
  }

  // the branch HEAD points to (null if detached) and HEAD's commit (null on an unborn branch)
  public @NotNull Pair<RefName, IdSource> getHeadState() {
    return new Pair<>(RefStore.currentBranch(repo), getHeadId());
  }

  // the reflog of a ref (e.g. "HEAD"); JGit gives it newest first
  public @NotNull List<RefRecord> listRefs(@NotNull String refName, boolean newestFirst) {
    final java.util.ArrayList<RefRecord> records = new java.util.ArrayList<>();
    try {
      final org.eclipse.jgit.lib.ReflogReader reader = repo.getReflogReader(refName);
      if (reader != null) {
        // reader is null when the ref has no reflog; getReverseEntries yields the newest entry
        // first.
        for (org.eclipse.jgit.lib.ReflogEntry entry : reader.getReverseEntries()) {
          final ObjectId newId = entry.getNewId();
          // A zero new id (the ref was deleted) becomes null; the time is in milliseconds since
          // the epoch.
          records.add(new RefRecord(newId.equals(ObjectId.zeroId()) ? null : ObjectIds.of(newId), entry.getComment(),
                                    entry.getWho().getWhen().getTime()));
        }
      }
    } catch (IOException e) {
      LOG_REFS.warn("Can't read the reflog of " + refName + ": " + e.getMessage());
    }
    // Reversed only after reading, so the records of a partial read on error are reversed too.
    if (!newestFirst) {
      java.util.Collections.reverse(records);
    }
    return records;
  }

  // graph start: the commit HEAD points to, null on an unborn branch
  public @Nullable CommitId startId() {
    final IdSource head = getHeadId();
    return head != null ? CommitStore.idOf(head) : null;
  }

  // the commits of the local branches (and the remote-tracking ones with remotes), in ref order
  public @NotNull List<CommitId> tips(boolean remotes) {
    final List<CommitId> tips = new java.util.ArrayList<>();
    try {
      for (org.eclipse.jgit.lib.Ref ref : repo.getRefDatabase().getRefsByPrefix(Constants.R_HEADS)) {
        addTip(tips, ref);
      }
      if (remotes) {
        for (org.eclipse.jgit.lib.Ref ref : repo.getRefDatabase().getRefsByPrefix(Constants.R_REMOTES)) {
          addTip(tips, ref);
        }
      }
    } catch (IOException e) {
      LOG_REFS.warn("Can't read the branches: " + e.getMessage());
    }
    return tips;
  }

  private void addTip(List<CommitId> tips, org.eclipse.jgit.lib.Ref ref) {
    final ObjectId id = ref.getObjectId();
    // Symbolic refs are skipped, and a commit reached by several branches is listed once, at its
    // first ref.
    if (id != null && !ref.isSymbolic() && !tips.contains(CommitStore.idOf(id))) {
      tips.add(CommitStore.idOf(id));
    }
  }

  // the commit a ref points to (tags peeled)
  public @NotNull CommitId resolveRef(@NotNull RefName ref) throws GitException {
    try {
      // ^{commit} peels tags, so a tag resolves to its commit; null means the name didn't resolve.
      final ObjectId id = repo.resolve(Repository2.fullName(ref) + "^{commit}");
      if (id == null) {
        throw new GitException("Ref " + ref + " does not point to a commit.");
      }
      return CommitStore.idOf(id);
    } catch (IOException e) {
      throw new GitException(e);
    }
  }

  // refs outside heads/tags/remotes (e.g. refs/bisect/bad) keep their name as given
  static @NotNull String fullName(@NotNull RefName ref) {
    return ref.getFullName().startsWith(Constants.R_REFS) ? ref.getFullName() : ref.getFullId();
  }

  // the configured log filter; none exists for a plain repository
  public @Nullable LogFilter logFilter() throws GitException {
    return null;
  }

  private static final Logger2 LOG_REFS = LogFactory.getLogger("norterex.git.refs");
}
