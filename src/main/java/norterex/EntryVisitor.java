/*
 * Turns a file-tree walk into status results. Entering a directory looks up its index entry, marks
 * it visited and, through the scan ranges and the scanner, decides whether to descend; each file
 * becomes an EntryInfo passed to scanner.emitStatus. PathStack holds the current directory's
 * repository path, pushed only when a directory is descended and popped on exit, so exit must come
 * only for pushed directories. On exit, index children missing from the visited set go to
 * scanner.visitEntry, and untracked-directory decisions pass through DirectorySink, which lists
 * the directory to spot ignored-only content.
 */
package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walk callback of a status scan: matches the working tree against the index. Directories are
 * classified (tracked, untracked, ignored, submodule, nested repository), files are compared with
 * their index entries, and index entries the walk did not meet are reported when their directory
 * is left.
 */
final class EntryVisitor implements WalkCallback {
  private static final String DOT_GIT = ".git";

  private final GitStatusScanner scanner;
  private final ResultSink resultSink;
  /**
   * A one-element flag shared with the scanner; once it is set, onFile ends the walk after the
   * current file.
   */
  private final boolean[] retryScan;
  private final PathStack pathStack;
  private final ScanRanges ranges;
  private final VisitedSet visitedSet;
  private final @Nullable IgnoreMatcher sparseIgnoreMatcher;
  private final Result result;
  private final KindHolder kindHolder;
  private final TraversalState traversalState;
  private final Path resolvedRoot;
  /**
   * One set handed to every visitEntry call across all directories of the walk.
   */
  private final Set<RepoPath> sentPaths = new HashSet<>();
  /**
   * Registered lazily, on the first file that needs a content source.
   */
  private @Nullable ContentSourceFactory sources;
  private final ResultSink directorySink = new DirectorySink();

  EntryVisitor(@NotNull GitStatusScanner scanner, @NotNull ResultSink resultSink, boolean[] retryScan, @NotNull PathStack pathStack,
               @NotNull ScanRanges ranges, @NotNull VisitedSet visitedSet, @Nullable IgnoreMatcher sparseIgnoreMatcher, @NotNull Result result,
               @NotNull KindHolder kindHolder, boolean ignoreCase, boolean rootIsSymlink, @NotNull Path resolvedRoot, @NotNull Path rootDirectory,
               @NotNull TraversalState traversalState, @NotNull List pendingRenames) {
    this.scanner = scanner;
    this.resultSink = resultSink;
    this.retryScan = retryScan;
    this.pathStack = pathStack;
    this.ranges = ranges;
    this.visitedSet = visitedSet;
    this.sparseIgnoreMatcher = sparseIgnoreMatcher;
    this.result = result;
    this.kindHolder = kindHolder;
    this.traversalState = traversalState;
    this.resolvedRoot = resolvedRoot;
  }

  @Override
  public VisitAction onDirectoryEnter(Path dir) throws IOException {
    // Cancellation is checked at each directory and file, so the walk stops at the next callback.
    if (resultSink.isCancelled()) {
      return VisitAction.TERMINATE;
    }
    final RepoPath path = pathStack.toRepoPath(dir);
    final IndexEntry entry = scanner.statusIndex.getEntry(path, true);
    // The root is always descended: it is marked visited, marked done if it has a state, pushed,
    // and never passed to processPath.
    if (path.isEmpty()) {
      if (entry != null) {
        visitedSet.add(entry, false);
      }
      final NodeState state = ranges.getStateFor(path, false);
      if (state != null) {
        result.markDone(path, state);
      }
      pathStack.push(path);
      return VisitAction.CONTINUE;
    }
    // A directory named .git is never walked, at any depth.
    if (DOT_GIT.equals(path.getName())) {
      return VisitAction.SKIP_SUBTREE;
    }

    // A submodule is marked visited so its parent's exit does not report it deleted, is reported
    // only when in range, and is never descended; an already done path gets null instead of
    // result.
    if (entry != null && entry.getType() == EntryType.submodule) {
      visitedSet.add(entry, false);
      if (ranges.includes(path, true)) {
        scanner.reportSubmodule(path, sparseIgnoreMatcher, result.isDone(path) ? null : result, resultSink);
      }
      return VisitAction.SKIP_SUBTREE;
    }
    // Marking a tracked directory visited before the range check keeps the parent's exit from
    // reporting it deleted even when it is skipped.
    if (entry != null && entry.getType() == EntryType.directory) {
      visitedSet.add(entry, false);
    } else if (entry != null && entry.getType() == EntryType.file) {
      // like Git, nothing below a directory that replaced a tracked file is listed; the file is reported missing
      return VisitAction.SKIP_SUBTREE;
    }

    final NodeState nodeState = ranges.getStateFor(path, false);
    // A directory neither covered by the ranges nor holding a state of its own is skipped.
    if (!ranges.covers(path) && nodeState == null) {
      return VisitAction.SKIP_SUBTREE;
    }
    // With a state, the scanner decides on the directory itself through directorySink; false
    // leaves the subtree unwalked.
    if (nodeState != null && !scanner.processPath(path, nodeState, scanner.ignoreMatcher, sparseIgnoreMatcher, scanner.treeStatus, true, false,
        scanner.workTreeLocator, scanner.environment, result, directorySink)) {
      return VisitAction.SKIP_SUBTREE;
    }
    pathStack.push(path);
    return VisitAction.CONTINUE;
  }

  @Override
  public void onFilesListed(List<Path> fileList) {
  }

  @Override
  public FileAction onFile(Path file, FileInfo info) throws IOException {
    if (resultSink.isCancelled()) {
      return FileAction.TERMINATE;
    }
    final RepoPath path = pathStack.toRepoPath(file);
    // A file named .git, as Git writes in linked worktrees and submodules, is passed over.
    if (DOT_GIT.equals(path.getName())) {
      return FileAction.CONTINUE;
    }

    // The entry is marked visited before the range check, so exit never reports a file that exists
    // but lies out of range as deleted.
    IndexEntry entry = scanner.statusIndex.getEntry(path, true);
    if (entry != null) {
      if (entry.getType() == EntryType.directory) {
        // a file where the index has a directory: the file is new, the directory's entries are missing
        entry = null;
      } else {
        visitedSet.add(entry, false);
      }
    }
    if (!ranges.includes(path, true)) {
      return FileAction.CONTINUE;
    }
    if (entry != null && entry.getType() == EntryType.submodule) {
      scanner.reportSubmodule(path, sparseIgnoreMatcher, result.isDone(path) ? null : result, resultSink);
      return FileAction.CONTINUE;
    }

    final EntryInfo entryInfo = EntryInfo.of(path, info, getSource(path, file));
    try {
      // GitException is wrapped because this callback may only throw IOException.
      scanner.emitStatus(path, entryInfo, entry, null, scanner.ignoreMatcher, sparseIgnoreMatcher, scanner.attrState,
          result.isDone(path) ? null : result, resultSink);
    } catch (GitException e) {
      throw new IOException(e);
    }
    // The scanner may set retryScan[0] while emitting; the walk then ends at once.
    return retryScan[0] ? FileAction.TERMINATE : FileAction.CONTINUE;
  }

  @Override
  public void onDirectoryExit(Path dir) {
    final RepoPath path = pathStack.pop();
    final IndexEntry entry = scanner.statusIndex.getEntry(path, true);
    if (entry != null) {
      reportUnvisited(path, entry);
    }
  }

  // the index entries below dir the walk did not meet: deleted files and directories
  private void reportUnvisited(RepoPath dir, IndexEntry dirEntry) {
    // Each child not marked visited is in the index but was not met on disk, and goes to
    // visitEntry with the scan's ranges and result.
    for (IndexEntry child : dirEntry.getChildren()) {
      if (visitedSet.contains(child, false)) {
        continue;
      }
      try {
        scanner.visitEntry(dir, child, resultSink, scanner.ignoreMatcher, sparseIgnoreMatcher, scanner.attrState, ranges, result, sentPaths,
            kindHolder, false, visitedSet);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      } catch (GitException e) {
        throw new UncheckedIOException(new IOException(e));
      }
    }
  }

  /**
   * Sorts the content of an untracked directory the way Git lists it: 0 for no files, 1 when every
   * file is ignored (the directory counts as ignored), 2 when there is untracked content; then the
   * ignored files and fully ignored directories below it are added to ignored.
   */
  private int scanUntracked(Path dir, RepoPath path, List<RepoPath> ignored, List<Boolean> ignoredIsDir) throws IOException {
    final List<Path> children = new ArrayList<>();
    // Children are collected, then sorted by name so the ignored lists come out in a fixed order.
    try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
      for (Path child : stream) {
        children.add(child);
      }
    }
    FileTreeWalker.sortByName(children);
    boolean anyIgnored = false;
    boolean anyUntracked = false;
    final List<RepoPath> localIgnored = new ArrayList<>();
    final List<Boolean> localIsDir = new ArrayList<>();
    for (Path child : children) {
      final RepoPath childPath = path.child(child.getFileName().toString());
      // NOFOLLOW_LINKS makes a link to a directory count as a file, so the recursion never follows
      // links.
      if (Files.isDirectory(child, LinkOption.NOFOLLOW_LINKS)) {
        if (scanner.ignoreMatcher.matches(childPath, true)) {
          anyIgnored = true;
          localIgnored.add(childPath);
          localIsDir.add(true);
        } else if (Files.exists(child.resolve(DOT_GIT))) {
          // a nested repository is untracked content
          anyUntracked = true;
        } else {
          final List<RepoPath> subIgnored = new ArrayList<>();
          final List<Boolean> subIsDir = new ArrayList<>();
          // A child result of 1 records the child as one ignored directory; 2 makes this directory
          // untracked and lifts the child's ignored paths; 0 adds nothing.
          final int kind = scanUntracked(child, childPath, subIgnored, subIsDir);
          if (kind == 1) {
            anyIgnored = true;
            localIgnored.add(childPath);
            localIsDir.add(true);
          } else if (kind == 2) {
            anyUntracked = true;
            localIgnored.addAll(subIgnored);
            localIsDir.addAll(subIsDir);
          }
        }
      } else if (scanner.ignoreMatcher.matches(childPath, false)) {
        anyIgnored = true;
        localIgnored.add(childPath);
        localIsDir.add(false);
      } else {
        anyUntracked = true;
      }
    }
    // Example: a.log (ignored) beside b.txt (untracked) returns 2 with a.log in ignored; a.log
    // alone returns 1 with ignored untouched, as the caller records the directory itself.
    if (anyUntracked) {
      ignored.addAll(localIgnored);
      ignoredIsDir.addAll(localIsDir);
      return 2;
    }
    // An empty directory, or one holding only empty directories, returns 0.
    return anyIgnored ? 1 : 0;
  }

  // passes decisions on, turning untracked directories that hold only ignored files into ignored ones
  private final class DirectorySink implements ResultSink {
    @Override
    public boolean isCancelled() {
      return resultSink.isCancelled();
    }

    @Override
    public void acceptStatus(@NotNull StatusRecord record) {
      resultSink.acceptStatus(record);
    }

    @Override
    public void acceptDecision(@NotNull EntryDecision decision, @NotNull NodeState state) {
      if (decision.getDecision() != DecisionKind.UNTRACKED) {
        resultSink.acceptDecision(decision, state);
        return;
      }
      final RepoPath dir = decision.getOtherPath();
      final List<RepoPath> ignored = new ArrayList<>();
      final List<Boolean> ignoredIsDir = new ArrayList<>();
      final int kind;
      try {
        // getOtherPath, the path on disk, is resolved against the resolved root and listed.
        kind = scanUntracked(RepoPath.resolve(resolvedRoot, dir), dir, ignored, ignoredIsDir);
      } catch (IOException e) {
        // If listing fails, the untracked decision is passed on unchanged.
        GitStatusScanner.LOG.debug("Can't list " + dir + ": " + e.getMessage());
        resultSink.acceptDecision(decision, state);
        return;
      }
      // Result 0 sends nothing, so an untracked directory without files is not reported, as Git
      // does not list empty directories.
      if (kind == 1) {
        resultSink.acceptDecision(new EntryDecision(decision.getPath(), dir, DecisionKind.IGNORED), state);
      } else if (kind == 2) {
        // Mixed content keeps the directory untracked and sends each ignored path after it:
        // directories as IGNORED decisions with NodeState.NONE, files as IGNORED status records.
        resultSink.acceptDecision(decision, state);
        for (int i = 0; i < ignored.size(); i++) {
          final RepoPath path = ignored.get(i);
          if (ignoredIsDir.get(i)) {
            resultSink.acceptDecision(new EntryDecision(path, path, DecisionKind.IGNORED), NodeState.NONE);
          } else {
            resultSink.acceptStatus(new StatusRecord(path, path, true, false, null,
                new StatusDetails(EntryStatus.IGNORED, false, false, false, false, null), LfsInfo.NONE, 0L, 0L));
          }
        }
      }
    }

    @Override
    public void acceptSubmodule(@NotNull SubmoduleStatus status) {
      resultSink.acceptSubmodule(status);
    }
  }

  private ContentSource getSource(RepoPath path, Path file) {
    if (sources == null) {
      sources = traversalState.scanContext.register(scanner.createWalker(Long.MAX_VALUE));
    }
    final ContentSource source = sources.getSource(path);
    // Without a source from the factory, a standalone one is created for the file.
    return source != null ? source : ContentSourceFactory.createSource(path, file, null, null);
  }
}
