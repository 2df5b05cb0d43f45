/*
 * A snapshot of a repository's index merged with its HEAD commit tree. It keeps the index file
 * hash and tree hash it was built from, so isValid and refresh can tell when it is stale. build
 * reads the index file into an IndexTree through IndexLoader, walks HEAD's tree with
 * IndexEntryVisitor to add stat values and change types, then freezes the tree and checks its
 * tracked flags. Path queries go through IndexTree.query into a fresh IndexQuery, and whole-tree
 * checks use IndexTree.visit. A state built with full false leaves tracked paths out of the HEAD
 * walk, and ensureFull rebuilds it with them.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IndexState {
  private static final Logger2 LOG = LogFactory.getLogger("norterex.index");

  private final IndexTree tree;
  private final RefFilter treeStatus;
  private final @Nullable IdSource headCommit;
  private final @Nullable IdSource treeHash;
  /**
   * The index file hash as IndexHasher.read returned it during loading; isValid compares it with a
   * fresh IndexHasher.hash.
   */
  private final @Nullable IdSource indexFileHash;
  /**
   * True when the HEAD walk included tracked paths; ensureFull then returns the state as it is.
   */
  private final boolean full;

  public static IndexState create(@NotNull Repository2 repo, @NotNull NoOpListener listener) {
    return walk(repo, listener);
  }

  public static IndexState walk(@NotNull Repository2 repo, @NotNull NoOpListener listener) {
    Path path = repo.getRepoDir();
    long t0 = System.currentTimeMillis();
    LOG.debug("Starting index walk for " + path);
    // A null head id makes build skip the tree walk and use only the index.
    IndexState state = walkFrom(repo, repo.getHeadId(), listener);
    LOG.debug("Index walk for " + path + " finished (" + (System.currentTimeMillis() - t0) + "ms)");
    return state;
  }

  public static IndexState walkFrom(@NotNull Repository2 repo, @Nullable IdSource commit, @NotNull NoOpListener listener) {
    return build(repo, commit, false, listener);
  }

  public static IndexState ensureFull(@NotNull IndexState state, @NotNull Repository2 repo, @NotNull NoOpListener listener) {
    if (state.full) {
      return state;
    }
    LOG.info("Ensuring full index for '" + repo.getName() + "'");
    // This rebuilds from the stored head commit, not the current HEAD, and the HEAD walk now
    // covers tracked paths too.
    return build(repo, state.headCommit, true, listener);
  }

  public static boolean isValid(@NotNull IndexState state, @NotNull Repository2 repo) {
    Path path = repo.getIndexFile();
    IdSource indexHash = IndexHasher.hash(path);
    // A null hash counts as invalid, so refresh does a fresh walk.
    if (indexHash == null) {
      LOG.warn("Index '" + path + "' has null hash.");
      return false;
    } else {
      IdSource currentTreeHash = repo.getTreeHash();
      // Both the index file hash and the repository tree hash must match what build stored; if
      // either differs, the state is stale.
      return Objects.equals(indexHash, state.indexFileHash) && Objects.equals(currentTreeHash, state.treeHash);
    }
  }

  public static @Nullable StageSet stageSet(@NotNull IndexEntry entry) {
    // Bits 2, 4 and 8 mark the ancestor, ours and theirs stages, and they are read only when the
    // entry has an index hash. For example, flags 6 gives ancestor and ours, so ANCESTOR_AND_OURS,
    // and flags 0 gives null.
    int flags = entry.getIndexHash() != null ? entry.getFlags() : 0;
    boolean ancestor = (flags & 2) > 0;
    boolean ours = (flags & 4) > 0;
    boolean theirs = (flags & 8) > 0;
    if (ancestor) {
      if (ours) {
        return theirs ? StageSet.ALL_STAGES : StageSet.ANCESTOR_AND_OURS;
      } else {
        return theirs ? StageSet.ANCESTOR_AND_THEIRS : StageSet.ANCESTOR_ONLY;
      }
    } else if (ours) {
      return theirs ? StageSet.OURS_AND_THEIRS : StageSet.OURS_ONLY;
    } else {
      return theirs ? StageSet.THEIRS_ONLY : null;
    }
  }

  /**
   * The kind of conflict from the stages present; null for an entry without conflict stages.
   */
  public static @Nullable ConflictKind stageOf(@NotNull IndexEntry entry) {
    StageSet stages = stageSet(entry);
    if (stages == null) {
      return null;
    }
    switch (stages) {
      case ANCESTOR_ONLY:
        return ConflictKind.BOTH_DELETED;
      case OURS_ONLY:
        return ConflictKind.ADDED_BY_US;
      case THEIRS_ONLY:
        return ConflictKind.ADDED_BY_THEM;
      case ANCESTOR_AND_OURS:
        return ConflictKind.DELETED_BY_THEM;
      case ANCESTOR_AND_THEIRS:
        return ConflictKind.DELETED_BY_US;
      case OURS_AND_THEIRS:
        return ConflictKind.BOTH_ADDED;
      default:
        // From stageSet this is reached only for ALL_STAGES, so a path with all three stages is
        // BOTH_MODIFIED.
        return ConflictKind.BOTH_MODIFIED;
    }
  }

  // the same state while the index and HEAD are unchanged, else a fresh walk
  public static @NotNull IndexState refresh(@NotNull IndexState state, @NotNull Repository2 repo, @NotNull NoOpListener listener) {
    return isValid(state, repo) ? state : walk(repo, listener);
  }

  private IndexState(@NotNull IndexTree tree, @NotNull RefFilter treeStatus, @Nullable IdSource headCommit, @Nullable IdSource treeHash,
                     @Nullable IdSource indexFileHash, boolean full) {
    this.tree = tree;
    this.treeStatus = treeStatus;
    this.headCommit = headCommit;
    this.treeHash = treeHash;
    this.indexFileHash = indexFileHash;
    this.full = full;
  }

  public @NotNull IndexTree getTree() {
    IndexTree indexTree = this.tree;
    return indexTree;
  }

  public @Nullable IdSource getHeadCommit() {
    return this.headCommit;
  }

  public @NotNull RefFilter getTreeStatus() {
    RefFilter status = this.treeStatus;
    return status;
  }

  public boolean hasEntry(@NotNull RepoPath path, @Nullable Stage stage) {
    return getEntry(path, stage) != null;
  }

  public @Nullable IndexEntry getIndexEntry(@NotNull RepoPath path) {
    IndexQuery query = new IndexQuery();
    this.tree.query(path, false, query);
    // Passing true keeps a first node even when it has neither an index hash nor a stat hash.
    return query.getFirst(true);
  }

  public @Nullable IndexEntry2 getEntry(@NotNull RepoPath path, @Nullable Stage stage) {
    IndexQuery query = new IndexQuery();
    this.tree.query(path, false, query);
    IndexEntry entry = getIndexEntry(path);
    if (entry == null) {
      return null;
    } else {
      IndexStage indexStage = entry.getStage(stage);
      if (indexStage == null) {
        return null;
      } else {
        FileMode mode = indexStage.getMode();
        IdSource hash = indexStage.getHash();
        // A stage missing either its mode or its hash gives null rather than a partial pair.
        return mode != null && hash != null ? new IndexEntry2(mode, hash) : null;
      }
    }
  }

  public @Nullable IndexEntry2 getStatInfo(@NotNull RepoPath path) {
    IndexQuery query = new IndexQuery();
    this.tree.query(path, false, query);
    IndexEntry entry = query.getFirst(true);
    if (entry == null) {
      return null;
    } else {
      IdSource hash = entry.getStatHash();
      FileMode mode = entry.getStatMode();
      // IndexEntryVisitor sets these from the HEAD tree; the result is null when either is unset.
      return hash != null && mode != null ? new IndexEntry2(mode, hash) : null;
    }
  }

  public boolean isModified(@NotNull RepoPath path) {
    IndexQuery query = new IndexQuery();
    this.tree.query(path, false, query);
    IndexEntry entry = query.getFirst(true);
    // A path with no entry counts as unmodified.
    return entry != null && isModifiedEntry(entry);
  }

  public boolean hasChanges() {
    StatInfoState found = new StatInfoState(false);
    // Passing false skips tracked subtrees, and the scan does not stop at the first modified
    // entry; the holder lets the lambda record a hit.
    this.tree.visit((entry, parent) -> {
      if (isModifiedEntry(entry)) {
        found.set(true);
      }

    }, false);
    return found.get();
  }

  // whether an entry has conflict stages (an unmerged path, as a failed merge or cherry-pick leaves it)
  public boolean hasConflicts() {
    StatInfoState found = new StatInfoState(false);
    // The same scan as hasChanges, but an entry counts when stageOf finds conflict stages.
    this.tree.visit((entry, parent) -> {
      if (stageOf(entry) != null) {
        found.set(true);
      }
    }, false);
    return found.get();
  }

  private static IndexState build(@NotNull Repository2 repo, @Nullable IdSource commit, boolean full, @NotNull NoOpListener listener) {
    try {
      IdSource treeId;
      if (commit != null) {
        Commit commitInfo = repo.getCommit(commit);
        if (commitInfo == null) {
          // A head id that does not resolve to a commit fails the whole build.
          throw new GitException("HEAD points to invalid commit '" + commit + "'.");
        }

        treeId = commitInfo.getTreeId();
      } else {
        treeId = null;
      }

      Path path = repo.getIndexFile();
      IndexTree indexTree = new IndexTree();
      RefFilterBuilder statusBuilder = new RefFilterBuilder(commit);
      // IndexLoader fills indexTree and statusBuilder while the index file is read, and the file's
      // hash comes back. This must come before the tree walk, which compares against the loaded
      // index hashes.
      IdSource indexHash = IndexHasher.read(path, new IndexLoader(listener, indexTree, path, statusBuilder), false);
      if (treeId != null) {
        TreeCursor cursor = new TreeCursor();
        // full becomes includeAll, so a full build also visits paths whose nodes are tracked.
        repo.getTree(treeId).walk(new IndexEntryVisitor(listener, indexTree, full), cursor);
      }

      // Freezing is required before visit and query, and no node can be added afterwards.
      indexTree.freeze(false);
      indexTree.visit((entry, parent) -> {
        // a node below a tracked parent must be tracked itself
        Preconditions.checkState(entry.isTracked() || parent == null || !parent.isTracked());
      }, true);
      RefFilter status = statusBuilder.build();
      return new IndexState(indexTree, status, commit, repo.getTreeHash(), indexHash, full);
    } catch (Throwable thrown) {
      // Every failure, checked or not, is rethrown unchanged rather than wrapped.
      throw sneakyThrow(thrown);
    }
  }

  private static boolean isModifiedEntry(@NotNull IndexEntry entry) {
    int flags = entry.getFlags();
    // An entry flagged IGNORED never counts, even if ADDED, MODIFIED or DELETED is also set.
    return !Stage.hasFlag(flags, Stage.IGNORED) && (Stage.hasFlag(flags, Stage.ADDED) || Stage.hasFlag(flags, Stage.MODIFIED) || Stage.hasFlag(flags, Stage.DELETED));
  }

  private static void reportDuplicate(Path path, RepoPath repoPath, byte[] rawBytes) throws IOException, GitException {
    StringBuilder builder = new StringBuilder();
    builder.append("The Index file ");
    builder.append(path);
    builder.append(" contains multiple entries for file '");
    builder.append(repoPath.getPathString());
    builder.append("'.");
    builder.append("\n\n");
    builder.append("Refer to the [https://www.vendor.example/norterex/howtos?source=norterex&page=trouble-shooting.index-with-filename-in-different-encodings NorteRex HowTos] for details on how to resolve this problem.");
    builder.append("\n\n");
    builder.append("Raw bytes: ");
    builder.append(StringUtil.appendBytes(new ByteArrayInputStream(rawBytes), new StringBuilder()));
    throw new GitException("The Index contains the same file twice, but with different encoding.", builder.toString());
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is unchecked and erased, so the original throwable is thrown as is. The
    // RuntimeException return type lets callers write throw sneakyThrow(x).
    throw (T) thrown;
  }
}
