/*
 * Collects the entries a status scan reports through the ResultSink callbacks and turns each one
 * worth listing into a Change. That Change is kept in a list, added to the Walker and passed to
 * the optional listener. Status records, untracked decisions and submodule states all go through
 * add, which also clears stale model entries: for the whole root once at construction on a full
 * scan, or once per path on a partial one. Nested repositories also become Nodes, collected so
 * they can be scanned on their own.
 */
package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Takes what one status scan finds and lists it in the working-tree model as git status would show
 * it: changed, missing, staged and untracked files; nested repositories are kept for their own scan.
 */
public final class Session implements ResultSink {
  private final ContentContext progress;
  private final boolean full;
  private final RepoStore repoStore;
  private final @Nullable ScanChangeListener listener;
  private final Walker walker;
  private final Errors errors;
  private final List<Change> changes = new ArrayList<>();
  private final List<Node> nodes = new ArrayList<>();
  private final Set<RepoPath> touched = new HashSet<>();

  public Session(@NotNull ContentContext progress, boolean full, @NotNull RepoStore repoStore, @Nullable ScanChangeListener listener,
                 @NotNull Walker walker, @NotNull Errors errors) {
    this.progress = progress;
    this.full = full;
    this.repoStore = repoStore;
    this.listener = listener;
    this.walker = walker;
    this.errors = errors;
    // a full scan replaces everything the model held for the root
    if (full) {
      walker.clear(repoStore.getRootPath());
    }
  }

  @Override
  public boolean isCancelled() {
    return progress.isCancelled();
  }

  @Override
  public void acceptStatus(@NotNull StatusRecord record) {
    final Listing listing = record.getListing();
    final ModificationStatus status = listing != null ? listing.getStatus() : null;
    final EntryStatus kind = record.getDetails().getKind();
    // Staged means an index listing exists whose status is neither UNMODIFIED nor UNCHANGED; a
    // null listing counts as not staged.
    final boolean staged = status != null && status != ModificationStatus.UNMODIFIED && status != ModificationStatus.UNCHANGED;
    // Ignored entries are never listed; any other entry is kept if it is staged or if
    // Change.differs says its worktree kind shows for that name.
    if (kind == EntryStatus.IGNORED || !staged && !Change.differs(kind, record.getOtherPath().getName())) {
      return;
    }
    add(record.getOtherPath(), kind, status);
  }

  @Override
  public void acceptDecision(@NotNull EntryDecision decision, @NotNull NodeState state) {
    // like git, directories without any file are not listed
    if (decision.getDecision() == DecisionKind.UNTRACKED && containsFile(resolve(decision.getOtherPath()))) {
      add(decision.getOtherPath(), EntryStatus.UNTRACKED, null);
    }
  }

  @Override
  public void acceptSubmodule(@NotNull SubmoduleStatus status) {
    final Listing listing = status.getListing();
    final ModificationStatus indexStatus = listing != null ? listing.getStatus() : null;
    final StatusKind kind = status.getKind();
    if (kind == StatusKind.NESTED_REPOSITORY) {
      add(status.getOtherPath(), EntryStatus.UNTRACKED, null);
      // A nested repository is listed as untracked and also recorded as a Node with default status
      // and unset flags, rooted at its own path, for a scan of its own.
      nodes.add(new Node(status.getOtherPath(), status.getOtherPath(), status.getOtherPath().getParent(), status.getPath(), repoStore,
                         Status.DEFAULT, TriState.UNSET, TriState.UNSET, false, errors));
    } else if (kind == StatusKind.MODIFIED || kind == StatusKind.DIRTY || kind == StatusKind.ASSUME_VALID_MODIFIED) {
      // MODIFIED, DIRTY and ASSUME_VALID_MODIFIED all show as a modified worktree entry carrying
      // the index status.
      add(status.getOtherPath(), EntryStatus.MODIFIED, indexStatus);
    } else if (kind == StatusKind.MISSING) {
      add(status.getOtherPath(), EntryStatus.MISSING, indexStatus);
    } else if (indexStatus == ModificationStatus.ADDED || indexStatus == ModificationStatus.MODIFIED
        || indexStatus == ModificationStatus.REMOVED) {
      // A submodule with no worktree change is listed only when the index added, modified or
      // removed it.
      add(status.getOtherPath(), EntryStatus.UNCHANGED, indexStatus);
    }
  }

  public @NotNull List<Change> getChanges() {
    return changes;
  }

  // nested repositories found, which need a scan of their own
  public @NotNull List<Node> getNodes() {
    return nodes;
  }

  public boolean isComplete() {
    // True unless the progress context reports cancellation; after a cancel, changes holds only
    // what arrived before it.
    return !progress.isCancelled();
  }

  private void add(@NotNull RepoPath path, @NotNull EntryStatus kind, @Nullable ModificationStatus status) {
    final Change change = new Change(path, resolve(path).toFile(), kind, status, Errors.NONE);
    // a partial scan replaces a directory's earlier changes when it reaches the directory
    if (!full && touched.add(change.getPath())) {
      walker.clearChanges(repoStore.getRootPath().resolve(change.getPath()));
    }
    changes.add(change);
    // The walker gets each change as it arrives, so the model fills in during the scan rather than
    // at its end.
    walker.addChange(change, repoStore);
    if (listener != null) {
      listener.onChange(change);
    }
  }

  private @NotNull Path resolve(@NotNull RepoPath path) {
    return RepoPath.resolve(repoStore.getDir(), path);
  }

  private static boolean containsFile(@NotNull Path dir) {
    try (Stream<Path> paths = Files.walk(dir)) {
      // NOFOLLOW_LINKS makes a symbolic link to a directory count as a file, so a directory
      // holding only such a link is listed.
      return paths.anyMatch(path -> !Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS));
    } catch (IOException | UncheckedIOException e) {
      // UncheckedIOException covers errors raised while the stream is being consumed.
      return true;
    }
  }
}
