package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheBuilder;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNLogEntryPath;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNProperties;
import org.tmatesoft.svn.core.SVNProperty;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

/**
 * The SVN clones of Git repositories: imports SVN revisions with SVNKit into commits, and keeps each clone's
 * state (HEAD revision, revisions fetched so far) in the repository's .git/norterex-svn-clone.properties, so a
 * clone goes on after a restart.
 */
public final class RepositoryStore {
  /** The ref that the fetched SVN history goes to. */
  public static final String SVN_REF = "refs/remotes/svn/trunk";
  /**
   * This file lies in the .git directory of the working tree root.
   */
  private static final String STATE_FILE = "norterex-svn-clone.properties";
  // the progress within one revision is not shown during a fetch
  private static final ProgressDisplay NO_PROGRESS = new ProgressDisplay() {
    @Override
    public void setText(@NotNull String text) {
    }

    @Override
    public void setProgress(long done, long total) {
    }
  };

  static {
    // The protocols are registered once, before any create, so http(s), svn and file URLs can be
    // opened.
    DAVRepositoryFactory.setup();
    SVNRepositoryFactoryImpl.setup();
    FSRepositoryFactory.setup();
  }

  /** Opens an SVN repository at the URL. */
  static @NotNull SVNRepository openSvn(@NotNull SVNURL url) throws SVNException {
    return SVNRepositoryFactory.create(url);
  }

  /** The saved state of the SVN clone at root, null when root has no SVN clone in progress. */
  public @Nullable Properties readState(@NotNull Path root) {
    final Path file = stateFile(root);
    // With no state file there is no clone in progress. A file that can't be read counts the same.
    if (!Files.isRegularFile(file)) {
      return null;
    }
    final Properties state = new Properties();
    try (InputStream in = Files.newInputStream(file)) {
      state.load(in);
      return state;
    }
    catch (IOException e) {
      return null;
    }
  }

  /** True when the clone at root still has revisions to fetch or its join to do. */
  public boolean isPending(@NotNull Path root) {
    return readState(root) != null;
  }

  /** True when every revision up to the HEAD revision is fetched; only the join is left. */
  public boolean isFetched(@NotNull Path root) {
    final Properties state = readState(root);
    // Compared as strings, as String.valueOf wrote them: head.revision "120" and fetched.revision
    // "120" means fetched.
    return state != null && state.getProperty("fetched.revision", "0").equals(state.getProperty("head.revision"));
  }

  /**
   * Clones the HEAD revision of url into a new repository at target: one commit without parents on master,
   * checked out. The other revisions are fetched later by fetch.
   */
  public void cloneHead(@NotNull SVNURL url, @NotNull Path target, @NotNull ProgressDisplay progress, @NotNull CancelFlag cancel)
    throws GitException {
    // On failure deleteTree empties target, and it also removes target when it did not exist
    // before.
    final boolean existed = Files.exists(target);
    try {
      final SVNRepository svn = openSvn(url);
      try {
        progress.setText("Reading the revisions of " + url);
        final List<SVNLogEntry> revisions = readRevisions(svn);
        // An empty log is rejected; readRevisions returns no revisions for a repository at
        // revision 0.
        if (revisions.isEmpty()) {
          throw new GitException("The SVN repository " + url + " has no revisions.");
        }
        // readRevisions lists the oldest first, so the last entry is the HEAD revision.
        final SVNLogEntry head = revisions.get(revisions.size() - 1);
        Files.createDirectories(target);
        try (Git git = Git.init().setDirectory(target.toFile()).setInitialBranch("master").call()) {
          final Repository repo = git.getRepository();
          final Map<String, TreeFile> files = new HashMap<>();
          final ObjectId commit;
          try (ObjectInserter inserter = repo.newObjectInserter()) {
            progress.setText("Cloning SVN revision " + head.getRevision() + " of " + url);
            readTree(svn, "", head.getRevision(), files, inserter, progress, cancel);
            // There is no parent, so the clone's commit is a root commit, apart from the fetched
            // history until join.
            commit = commit(inserter, svn, head, null, files);
          }
          // master must point at the commit before the hard reset can check it out into the index
          // and work tree.
          updateRef(repo, Constants.R_HEADS + "master", commit);
          git.reset().setMode(ResetCommand.ResetType.HARD).setRef("master").call();
          final Properties state = new Properties();
          state.setProperty("url", url.toString());
          state.setProperty("uuid", svn.getRepositoryUUID(true));
          state.setProperty("head.revision", String.valueOf(head.getRevision()));
          state.setProperty("head.commit", commit.name());
          state.setProperty("revisions", String.valueOf(revisions.size()));
          // Revision "0" and no fetched.commit mean the first fetch starts with the oldest
          // revision and makes a root commit.
          state.setProperty("fetched.revision", "0");
          state.setProperty("fetched.count", "0");
          // The state is written last, so only a clone that is fully checked out has it.
          writeState(target, state);
        }
      }
      finally {
        svn.closeSession();
      }
    }
    catch (SVNException | IOException | org.eclipse.jgit.api.errors.GitAPIException | GitException e) {
      // a failed or cancelled clone leaves no half-made repository behind
      deleteTree(target, existed);
      // A GitException, such as "Cancelled.", passes through unwrapped.
      if (e instanceof GitException) {
        throw (GitException) e;
      }
      throw new GitException("Cloning " + url + " failed: " + e.getMessage(), e);
    }
  }

  // deletes what is in dir, and dir itself unless keepDir
  private static void deleteTree(@NotNull Path dir, boolean keepDir) {
    if (!Files.isDirectory(dir)) {
      return;
    }
    try (java.util.stream.Stream<Path> paths = Files.walk(dir)) {
      // Reverse path order puts "a/b" before "a", so each directory is empty when it is deleted.
      paths.sorted(java.util.Comparator.reverseOrder()).filter(path -> !keepDir || !path.equals(dir)).forEach(PathUtil::delete);
    }
    catch (IOException e) {
      // what is left stays
    }
  }

  /**
   * Fetches the revisions of the clone at root that are not fetched yet, up to its HEAD revision, onto SVN_REF;
   * the state is saved after each revision. Returns false when cancelled before the end.
   */
  public boolean fetch(@NotNull Path root, @NotNull ProgressDisplay progress, @NotNull CancelFlag cancel) throws GitException {
    final Properties state = readState(root);
    if (state == null) {
      // Without a clone in progress there is nothing to fetch, which counts as complete.
      return true;
    }
    // head.revision is fixed at clone time; revisions committed later are never fetched.
    final long headRevision = Long.parseLong(state.getProperty("head.revision"));
    long fetched = Long.parseLong(state.getProperty("fetched.revision", "0"));
    if (fetched >= headRevision) {
      return true;
    }
    try (Repository repo = new FileRepositoryBuilder().setWorkTree(root.toFile()).setMustExist(true).build()) {
      final SVNRepository svn = openSvn(SVNURL.parseURIEncoded(state.getProperty("url")));
      try {
        final List<SVNLogEntry> revisions = readRevisions(svn);
        // total counts every revision in the log, and count resumes from the saved fetched.count,
        // so the bar continues after a restart.
        final int total = revisions.size();
        int count = Integer.parseInt(state.getProperty("fetched.count", "0"));
        final String tip = state.getProperty("fetched.commit");
        ObjectId parent = tip != null ? ObjectId.fromString(tip) : null;
        // the tree of the last fetched revision, which the next revision changes
        final Map<String, TreeFile> files = parent != null ? loadTree(repo, parent) : new HashMap<>();
        // With the root known, getRepositoryPath gives the URL's path from the repository root,
        // e.g. "/trunk"; changed paths in the log have the same form.
        svn.getRepositoryRoot(true);
        final String location = svn.getRepositoryPath("");
        for (SVNLogEntry revision : revisions) {
          // Skips revisions fetched before a restart and those after head.revision.
          if (revision.getRevision() <= fetched || revision.getRevision() > headRevision) {
            continue;
          }
          // Cancelling between revisions leaves the state at the last complete revision.
          if (cancel.isCancelled()) {
            return false;
          }
          progress.setText("Fetching SVN revision " + revision.getRevision() + " of " + headRevision);
          progress.setProgress(count, total);
          try (ObjectInserter inserter = repo.newObjectInserter()) {
            applyChanges(svn, revision, location, files, inserter, cancel);
            parent = commit(inserter, svn, revision, parent, files);
          }
          catch (GitException e) {
            // A cancel inside a revision shows up as GitException "Cancelled."; it is reported as
            // false. The half-changed files map is not saved, and the next fetch reloads the tree
            // from fetched.commit.
            if (cancel.isCancelled()) {
              return false;
            }
            throw e;
          }
          // The ref moves before the state is saved. If the save is lost, the revision is fetched
          // again on fetched.commit and the forced update moves the ref back in line.
          updateRef(repo, SVN_REF, parent);
          fetched = revision.getRevision();
          count++;
          state.setProperty("fetched.revision", String.valueOf(fetched));
          state.setProperty("fetched.count", String.valueOf(count));
          state.setProperty("fetched.commit", parent.name());
          writeState(root, state);
        }
        progress.setProgress(total, total);
        return true;
      }
      finally {
        svn.closeSession();
      }
    }
    catch (SVNException | IOException e) {
      throw new GitException("Fetching SVN revisions failed: " + e.getMessage(), e);
    }
  }

  /**
   * Joins the fetched history with the detached HEAD commit of the clone at root: every local branch commit
   * after the HEAD commit is written anew on top of the fetched revision of the same tree. The clone's state is
   * removed after.
   */
  public void join(@NotNull Path root) throws GitException {
    final Properties state = readState(root);
    if (state == null || !isFetched(root)) {
      throw new GitException("The SVN clone at " + root + " has not fetched all revisions yet.");
    }
    try (Repository repo = new FileRepositoryBuilder().setWorkTree(root.toFile()).setMustExist(true).build();
         RevWalk walk = new RevWalk(repo);
         ObjectInserter inserter = repo.newObjectInserter()) {
      final RevCommit detached = walk.parseCommit(ObjectId.fromString(state.getProperty("head.commit")));
      final RevCommit fetched = walk.parseCommit(ObjectId.fromString(state.getProperty("fetched.commit")));
      // Both commits come from the HEAD revision; only identical trees, executable bits included,
      // keep the branches' content after the rewrite.
      if (!detached.getTree().equals(fetched.getTree())) {
        throw new GitException("The fetched SVN revision does not match the cloned HEAD revision.");
      }
      final Map<ObjectId, ObjectId> rewritten = new HashMap<>();
      // Children of the detached commit get the fetched commit as their parent.
      rewritten.put(detached.copy(), fetched.copy());
      final List<Ref> branches = repo.getRefDatabase().getRefsByPrefix(Constants.R_HEADS);
      for (Ref branch : branches) {
        walk.reset();
        // With TOPO plus REVERSE, parents come before children, so every parent is rewritten
        // before its child.
        walk.sort(RevSort.TOPO);
        walk.sort(RevSort.REVERSE, true);
        walk.markStart(walk.parseCommit(branch.getObjectId()));
        walk.markUninteresting(detached);
        for (RevCommit commit : walk) {
          // Commits shared by several branches are rewritten only once; ids compare by value, so a
          // RevCommit finds its copied key.
          if (rewritten.containsKey(commit)) {
            continue;
          }
          final CommitBuilder builder = new CommitBuilder();
          builder.setTreeId(commit.getTree());
          builder.setAuthor(commit.getAuthorIdent());
          builder.setCommitter(commit.getCommitterIdent());
          builder.setEncoding(commit.getEncoding());
          builder.setMessage(commit.getFullMessage());
          final List<ObjectId> parents = new ArrayList<>();
          for (RevCommit parent : commit.getParents()) {
            final ObjectId mapped = rewritten.get(parent);
            // Parents outside the rewritten set stay as they are.
            parents.add(mapped != null ? mapped : parent.copy());
          }
          builder.setParentIds(parents);
          rewritten.put(commit.copy(), inserter.insert(builder));
        }
      }
      // Objects are flushed before any ref moves, so no ref points at an unwritten commit.
      inserter.flush();
      for (Ref branch : branches) {
        // A branch still at the detached commit, like master right after the clone, moves to the
        // fetched commit. Branches with no mapping stay.
        final ObjectId mapped = rewritten.get(branch.getObjectId());
        if (mapped != null) {
          updateRef(repo, branch.getName(), mapped);
        }
      }
      // The state goes last; after this, isPending is false.
      Files.delete(stateFile(root));
    }
    catch (IOException e) {
      throw new GitException("Joining the SVN history failed: " + e.getMessage(), e);
    }
  }

  private static @NotNull Path stateFile(@NotNull Path root) {
    return root.resolve(Constants.DOT_GIT).resolve(STATE_FILE);
  }

  private static void writeState(@NotNull Path root, @NotNull Properties state) throws IOException {
    final Path file = stateFile(root);
    // The state is written to a temp file and moved atomically, so a reader or a crash sees the
    // old file or the new one, never half of one.
    final Path temp = file.resolveSibling(STATE_FILE + ".tmp");
    try (OutputStream out = Files.newOutputStream(temp)) {
      state.store(out, "SVN clone of " + AppName.getName());
    }
    Files.move(temp, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING, java.nio.file.StandardCopyOption.ATOMIC_MOVE);
  }

  // the revisions that changed the URL's path, oldest first
  private static @NotNull List<SVNLogEntry> readRevisions(@NotNull SVNRepository svn) throws SVNException {
    final long latest = svn.getLatestRevision();
    final List<SVNLogEntry> entries = new ArrayList<>();
    // A repository at revision 0 has no log to read.
    if (latest > 0) {
      // Changed paths are asked for because applyChanges works from them.
      svn.log(new String[] {""}, 0, latest, true, false, entry -> {
        if (entry.getRevision() > 0) {
          entries.add(entry);
        }
      });
    }
    return entries;
  }

  // the file of a tree: its blob and whether it is executable (svn:executable)
  private static final class TreeFile {
    @NotNull final ObjectId blob;
    final boolean executable;

    TreeFile(@NotNull ObjectId blob, boolean executable) {
      this.blob = blob;
      this.executable = executable;
    }
  }

  // the files below dir (relative to the URL, "" for all) at the revision, read from the server into files
  private static void readTree(@NotNull SVNRepository svn, @NotNull String dir, long revision, @NotNull Map<String, TreeFile> files,
                               @NotNull ObjectInserter inserter, @NotNull ProgressDisplay progress, @NotNull CancelFlag cancel)
    throws SVNException, IOException, GitException {
    final List<String> paths = new ArrayList<>();
    // Everything is listed first, so the progress total is known before any file is read.
    listFiles(svn, dir, revision, paths);
    int done = 0;
    for (String path : paths) {
      if (cancel.isCancelled()) {
        throw new GitException("Cancelled.");
      }
      // The count is the number of files done before this one: 3 files show 0/3, 1/3, 2/3.
      progress.setProgress(done++, paths.size());
      files.put(path, readFile(svn, path, revision, inserter));
    }
  }

  @NotNull
  private static TreeFile readFile(@NotNull SVNRepository svn, @NotNull String path, long revision, @NotNull ObjectInserter inserter)
    throws SVNException, IOException {
    final SVNProperties properties = new SVNProperties();
    final ByteArrayOutputStream content = new ByteArrayOutputStream();
    svn.getFile(path, revision, properties, content);
    // The file is executable whenever svn:executable is set, whatever its value.
    return new TreeFile(inserter.insert(Constants.OBJ_BLOB, content.toByteArray()), properties.getStringValue(SVNProperty.EXECUTABLE) != null);
  }

  /**
   * Applies the changed paths of the revision to files (the tree of the revision before): deleted paths go,
   * added, replaced and modified files are read. A change of the cloned directory itself, or of one above it,
   * reads the whole tree again.
   */
  private static void applyChanges(@NotNull SVNRepository svn, @NotNull SVNLogEntry revision, @NotNull String location,
                                   @NotNull Map<String, TreeFile> files, @NotNull ObjectInserter inserter, @NotNull CancelFlag cancel)
    throws SVNException, IOException, GitException {
    final long number = revision.getRevision();
    final Map<String, SVNLogEntryPath> changes = new java.util.TreeMap<>();
    for (SVNLogEntryPath change : revision.getChangedPaths().values()) {
      final String path = change.getPath();
      // With location "/trunk", a change of "/trunk" or "/" rereads the whole tree, but "/trunk2"
      // does not, thanks to the added "/".
      if (path.equals(location) || location.startsWith(path.endsWith("/") ? path : path + "/")) {
        files.clear();
        // When the path is no longer a directory, the tree stays empty and the revision's commit
        // gets an empty tree.
        if (svn.checkPath("", number) == SVNNodeKind.DIR) {
          readTree(svn, "", number, files, inserter, NO_PROGRESS, cancel);
        }
        // The other changes of the revision are covered by the full read.
        return;
      }
      // When location is the root "/", no second slash is added.
      final String prefix = location.equals("/") ? "/" : location + "/";
      if (path.startsWith(prefix)) {
        // Keys are relative to location, e.g. "/trunk/src/A.java" gives "src/A.java"; paths
        // outside location are dropped. The TreeMap puts "src" before "src/A.java".
        changes.put(path.substring(prefix.length()), change);
      }
    }
    for (Map.Entry<String, SVNLogEntryPath> change : changes.entrySet()) {
      final char type = change.getValue().getType();
      // All removals run before any read, so a replaced directory loses its old files before its
      // new ones are read.
      if (type == SVNLogEntryPath.TYPE_DELETED || type == SVNLogEntryPath.TYPE_REPLACED) {
        final String path = change.getKey();
        // Removes "src" and everything below it, but not "srcX".
        files.keySet().removeIf(file -> file.equals(path) || file.startsWith(path + "/"));
      }
    }
    for (Map.Entry<String, SVNLogEntryPath> change : changes.entrySet()) {
      final char type = change.getValue().getType();
      if (type == SVNLogEntryPath.TYPE_DELETED) {
        continue;
      }
      if (cancel.isCancelled()) {
        throw new GitException("Cancelled.");
      }
      final String path = change.getKey();
      SVNNodeKind kind = change.getValue().getKind();
      // When the log gives no file or directory kind, the server is asked for the path's kind at
      // that revision.
      if (kind != SVNNodeKind.DIR && kind != SVNNodeKind.FILE) {
        kind = svn.checkPath(path, number);
      }
      if (kind == SVNNodeKind.FILE) {
        files.put(path, readFile(svn, path, number, inserter));
      }
      else if (kind == SVNNodeKind.DIR && type != SVNLogEntryPath.TYPE_MODIFIED) {
        // an added or copied directory: its files (a modified directory only changed its properties)
        readTree(svn, path, number, files, inserter, NO_PROGRESS, cancel);
      }
    }
  }

  // the files of a commit's tree, to apply the next revision's changes to
  @NotNull
  private static Map<String, TreeFile> loadTree(@NotNull Repository repo, @NotNull ObjectId commit) throws IOException {
    final Map<String, TreeFile> files = new HashMap<>();
    try (RevWalk walk = new RevWalk(repo); org.eclipse.jgit.treewalk.TreeWalk tree = new org.eclipse.jgit.treewalk.TreeWalk(repo)) {
      tree.addTree(walk.parseCommit(commit).getTree());
      tree.setRecursive(true);
      while (tree.next()) {
        // Any mode other than executable is stored back as a regular file.
        files.put(tree.getPathString(), new TreeFile(tree.getObjectId(0), tree.getFileMode(0) == FileMode.EXECUTABLE_FILE));
      }
    }
    return files;
  }

  // a commit of the revision with the files as its tree; the SVN author and date become author and committer
  @NotNull
  private static ObjectId commit(@NotNull ObjectInserter inserter, @NotNull SVNRepository svn, @NotNull SVNLogEntry revision, @Nullable ObjectId parent,
                                 @NotNull Map<String, TreeFile> files) throws SVNException, IOException {
    final DirCache index = DirCache.newInCore();
    final DirCacheBuilder builder = index.builder();
    for (Map.Entry<String, TreeFile> file : new java.util.TreeMap<>(files).entrySet()) {
      final DirCacheEntry entry = new DirCacheEntry(file.getKey());
      entry.setFileMode(file.getValue().executable ? FileMode.EXECUTABLE_FILE : FileMode.REGULAR_FILE);
      entry.setObjectId(file.getValue().blob);
      builder.add(entry);
    }
    builder.finish();
    final ObjectId tree = index.writeTree(inserter);
    final String uuid = svn.getRepositoryUUID(true);
    final String author = revision.getAuthor() != null ? revision.getAuthor() : "(no author)";
    // Without a date the current time is used, so such a commit's id differs on every import.
    final Date date = revision.getDate() != null ? revision.getDate() : new Date();
    // Author and committer are the same ident, e.g. "<author>@<uuid>" in UTC.
    final PersonIdent ident = new PersonIdent(author, author + "@" + uuid, date, TimeZone.getTimeZone("UTC"));
    final CommitBuilder commit = new CommitBuilder();
    commit.setTreeId(tree);
    commit.setAuthor(ident);
    commit.setCommitter(ident);
    final String message = revision.getMessage() != null ? revision.getMessage().trim() : "";
    // The message is trimmed and followed by a blank line, then "git-svn-id: <URL>@<rev> <uuid>";
    // an empty message gets the trailer line only.
    commit.setMessage((message.isEmpty() ? "" : message + "\n\n") + "git-svn-id: " + svn.getLocation() + "@" + revision.getRevision() + " " + uuid + "\n");
    if (parent != null) {
      commit.setParentId(parent);
    }
    final ObjectId id = inserter.insert(commit);
    // Each commit is flushed so it exists before updateRef points at it.
    inserter.flush();
    return id;
  }

  // the paths of the files below dir at the revision, sorted
  private static void listFiles(@NotNull SVNRepository svn, @NotNull String dir, long revision, @NotNull List<String> files) throws SVNException {
    // getDir lists one level only; subdirectories are handled by the recursion below.
    final Collection<SVNDirEntry> entries = svn.getDir(dir, revision, null, (Collection<?>) null);
    final List<SVNDirEntry> sorted = new ArrayList<>(entries);
    // Entries are sorted by name, so the path order does not depend on the server.
    sorted.sort((a, b) -> a.getName().compareTo(b.getName()));
    for (SVNDirEntry entry : sorted) {
      final String path = dir.isEmpty() ? entry.getName() : dir + "/" + entry.getName();
      if (entry.getKind() == SVNNodeKind.DIR) {
        listFiles(svn, path, revision, files);
      }
      else if (entry.getKind() == SVNNodeKind.FILE) {
        files.add(path);
      }
    }
  }

  private static void updateRef(@NotNull Repository repo, @NotNull String name, @NotNull ObjectId id) throws IOException {
    final RefUpdate update = repo.updateRef(name);
    update.setNewObjectId(id);
    // The update is forced, because join and a repeated fetch move refs to commits that are not
    // descendants.
    update.setForceUpdate(true);
    update.setRefLogMessage("svn clone", false);
    final RefUpdate.Result result = update.update();
    // Every other result, e.g. NEW, FORCED or NO_CHANGE, counts as success.
    if (result == RefUpdate.Result.LOCK_FAILURE || result == RefUpdate.Result.IO_FAILURE || result == RefUpdate.Result.REJECTED) {
      throw new IOException("could not update " + name + ": " + result);
    }
  }
}
