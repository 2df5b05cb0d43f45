/*
 * Watches HEAD across one operation. begin builds a tracker, which reads the branch and commit of
 * HEAD and the start time as it is made. finish reads HEAD again and compares the two states. It
 * logs how long the operation took and, unless the operation is quiet, prints the new HEAD. When
 * tracking is on and HEAD moved or a refresh was asked for, it tells the node handler that the
 * repository changed.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Watches HEAD across an operation: begin notes branch and commit, finish tells the views when they changed.
 */
public final class OperationTracker {
  private static final Logger2 LOG = LogFactory.getLogger("norterex.command.tracker");

  private final Repository2 repository;
  private final @Nullable String title;
  private final Pair<RefName, IdSource> headBefore;
  /**
   * Taken when the tracker is made; finish subtracts it from the current time to log the duration
   * in milliseconds.
   */
  private final long start = System.currentTimeMillis();
  private final boolean quiet;

  private OperationTracker(@NotNull Repository2 repository, @Nullable String title, boolean quiet) {
    this.repository = repository;
    this.title = title;
    this.quiet = quiet;
    // Read in the constructor, so begin has to be called before the operation's commands run, or
    // the "before" state would already show their effects.
    this.headBefore = repository.getHeadState();
  }

  public static @NotNull OperationTracker begin(@NotNull ViewHost host, boolean interactive, @Nullable String title, @NotNull RepositoryInfo info,
                                                @NotNull CommandSettings settings, @NotNull CommandOptions options) {
    return new OperationTracker(Preconditions.checkNotNull(info.getLocal()), title, options.isQuiet());
  }

  /**
   * Ends the operation (failure: how it failed); with mode on a moved HEAD (or refresh) is told to the views.
   */
  public static void finish(@NotNull OperationTracker tracker, @Nullable GitException failure, boolean refresh, boolean recursive,
                            @NotNull TrackingMode mode, @NotNull ConsoleSession session, @NotNull NodeUpdateHandler nodes,
                            @NotNull ProgressMonitor progress, @NotNull CancelToken cancel) {
    // The repository is refreshed before HEAD is read again, so that the second reading is taken
    // only after the operation is over.
    tracker.repository.refresh();
    final Pair<RefName, IdSource> after = tracker.repository.getHeadState();
    // The ref and the commit are compared separately, and a change in either counts as a move; for
    // example, a checkout of another branch at the same commit changes only the ref.
    // Objects.equals also lets two null refs count as equal.
    final boolean moved = !java.util.Objects.equals(after.first, tracker.headBefore.first)
                          || !java.util.Objects.equals(after.second, tracker.headBefore.second);
    final String name = tracker.title != null ? tracker.title : "Operation";
    LOG.debug(name + " took " + (System.currentTimeMillis() - tracker.start) + " ms" + (failure != null ? ", failed: " + failure.getMessage() : ""));
    // A new HEAD is printed only when there is a commit id to show; quiet options and a missing
    // output suppress it.
    if (moved && !tracker.quiet && session.getOutput() != null && after.second != null) {
      session.getOutput().logInfo("HEAD is now at " + after.second.getId() + (after.first != null ? " (" + after.first.getName() + ")" : ""));
    }
    // Views are notified only when mode is on; refresh forces the notice even when HEAD did not
    // move.
    if (mode == TrackingMode.on && (moved || refresh)) {
      final Path location = tracker.repository.getPath();
      nodes.notifyChanged(() -> location, ChangeType.REPOSITORY, recursive);
    }
  }
}
