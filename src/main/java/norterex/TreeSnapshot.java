/*
 * Collects the gitlinks of a repository into one map keyed by path, merging three sources in
 * order: the index, the tree of HEAD or of a given revision, and each gitlink's working-tree
 * directory. Each source fills its own fields of a shared Gitlink record, so a path missing from a
 * source keeps that source's id null. fromPath gives an empty snapshot marked incomplete.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.submodule.SubmoduleWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The submodules (gitlinks) of a repository: their commit in HEAD (or the given revision), in the
 * index and checked out in the working tree, and whether their working tree has changes.
 */
final class TreeSnapshot {
  /**
   * Read once when the class loads, from the setting status.treeSnapshot, defaulting to true.
   */
  static final boolean ENABLED = Settings2.getBoolean("status.treeSnapshot", true);

  final boolean complete;
  /**
   * Sorted by RepoPath, so iteration and the work-tree pass below run in path order.
   */
  final Map<RepoPath, Gitlink> gitlinks = new TreeMap<>();

  private TreeSnapshot(boolean complete) {
    this.complete = complete;
  }

  // an empty, incomplete snapshot of a work tree whose repository could not be read
  static @NotNull TreeSnapshot fromPath(@NotNull Path workTree) {
    return new TreeSnapshot(false);
  }

  static @NotNull TreeSnapshot load(@NotNull ConfigRoot root, boolean checkWorkTrees, @Nullable RefSpec revision) throws GitException {
    final TreeSnapshot snapshot = new TreeSnapshot(true);
    // setMustExist makes the build throw IOException when no repository is found, which load
    // rethrows as GitException.
    try (Repository repository = new FileRepositoryBuilder().setWorkTree(root.root.toFile()).setMustExist(true).build()) {
      final DirCache index = repository.readDirCache();
      for (int i = 0; i < index.getEntryCount(); i++) {
        final DirCacheEntry entry = index.getEntry(i);
        if (entry.getFileMode() == FileMode.GITLINK) {
          snapshot.gitlink(RepoPath.of(entry.getPathString())).indexId = entry.getObjectId();
        }
      }
      // Without a revision this resolves HEAD's tree; parseTree also accepts a commit id. A null
      // result, as for an unborn HEAD, skips the tree pass and leaves every headId null.
      final ObjectId head = repository.resolve(revision != null ? revision.toString() : Constants.HEAD + "^{tree}");
      if (head != null) {
        try (RevWalk revWalk = new RevWalk(repository); TreeWalk walk = new TreeWalk(repository)) {
          walk.addTree(revWalk.parseTree(head));
          walk.setRecursive(true);
          while (walk.next()) {
            if (walk.getFileMode(0) == FileMode.GITLINK) {
              snapshot.gitlink(RepoPath.of(walk.getPathString())).headId = walk.getObjectId(0);
            }
          }
        }
      }
      for (Map.Entry<RepoPath, Gitlink> entry : snapshot.gitlinks.entrySet()) {
        readWorkTree(repository, entry.getKey(), entry.getValue(), checkWorkTrees);
      }
    } catch (IOException e) {
      throw new GitException(e);
    }
    return snapshot;
  }

  private Gitlink gitlink(RepoPath path) {
    return gitlinks.computeIfAbsent(path, p -> new Gitlink());
  }

  private static void readWorkTree(Repository repository, RepoPath path, Gitlink gitlink, boolean checkDirty) throws IOException {
    final File dir = new File(repository.getWorkTree(), path.getPathString());
    gitlink.present = dir.isDirectory();
    // A directory without a .git entry counts as present but not checked out, leaving workTreeId
    // null and dirty false.
    if (!gitlink.present || !Files.exists(dir.toPath().resolve(Constants.DOT_GIT))) {
      return;
    }
    try (Repository submodule = SubmoduleWalk.getSubmoduleRepository(repository.getWorkTree(), path.getPathString())) {
      if (submodule == null) {
        return;
      }
      gitlink.checkedOut = true;
      // Null when the submodule's HEAD does not resolve, as in a repository with no commits.
      gitlink.workTreeId = submodule.resolve(Constants.HEAD);
      if (checkDirty) {
        try {
          // Runs a full status of the submodule, so it is only done when asked; the
          // GitAPIException is rewrapped so load reports it as GitException.
          gitlink.dirty = !Git.wrap(submodule).status().call().isClean();
        } catch (GitAPIException e) {
          throw new IOException(e);
        }
      }
    }
  }

  static final class Gitlink {
    @Nullable ObjectId headId;
    @Nullable ObjectId indexId;
    @Nullable ObjectId workTreeId;
    boolean present;
    boolean checkedOut;
    boolean dirty;
  }
}
