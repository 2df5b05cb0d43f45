/*
 * The visitor that IndexReader calls once per index entry; each entry becomes a stage of the
 * matching IndexNode in the tree. It checks the listener for cancellation, rejects a second entry
 * for the same path and stage, and records skip-worktree paths in the status builder.
 */
package norterex;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * Puts the entries of an index file into an IndexTree; every entry starts as added, the HEAD tree
 * overlay (IndexEntryVisitor) then marks it unchanged or modified.
 */
final class IndexLoader implements IndexReader.Visitor {
  private static final long NANOS_PER_MILLI = 1_000_000L;

  private final NoOpListener listener;
  private final IndexTree tree;
  private final Path indexFile;
  private final RefFilterBuilder statusBuilder;

  IndexLoader(@NotNull NoOpListener listener, @NotNull IndexTree tree, @NotNull Path indexFile, @NotNull RefFilterBuilder statusBuilder) {
    this.listener = listener;
    this.tree = tree;
    this.indexFile = indexFile;
    this.statusBuilder = statusBuilder;
  }

  @Override
  public boolean visit(byte[] blobSha1, long blobSize, RepoPath entryPath, boolean skipBareCaseInsensitive, Stage stage,
                       boolean assumeValid, boolean skipWorktree, boolean intentToAdd,
                       FileMode mode, long gitCTime, long gitMTime, int devCode, int inoCode) {
    // Checked per entry, so reading a large index can be cancelled between entries.
    listener.checkCancelled();
    // The id bytes hold the hexadecimal text of the id, decoded as ASCII and then parsed.
    final IdSource id = ObjectIds.of(ObjectId.fromString(new String(blobSha1, StandardCharsets.US_ASCII)));
    final IndexNode node = tree.addNode(entryPath, entryPath.getParent(), entryPath.getName());
    // A second entry for the same path and stage stops loading with an IllegalStateException that
    // names the index file.
    if (node.getStageEntry(stage) != null) {
      throw new IllegalStateException("The index " + indexFile + " contains '" + entryPath + "' twice.");
    }
    // Index times arrive in milliseconds and are stored in nanoseconds, so 1500 ms becomes
    // 1_500_000_000 ns.
    node.update(stage, id, mode, skipWorktree, intentToAdd, gitCTime * NANOS_PER_MILLI, gitMTime * NANOS_PER_MILLI, blobSize);
    node.setChangeType(intentToAdd ? ChangeType.intentToAdd : ChangeType.added);
    node.setAssumeValid(assumeValid);
    if (skipWorktree) {
      // Skip-worktree paths are both flagged on their stage and collected in the status builder.
      statusBuilder.add(entryPath);
    }
    // a sparse-index directory entry stands for the whole HEAD subtree
    if (mode == FileMode.TREE) {
      node.setTracked(true);
    }
    return true;
  }
}
