package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a new model's HEAD is checked for: a merge in progress or a detached HEAD is noted in the
 * notifications (one note per repository and kind, replaced when it comes again).
 */
final class HeadActions {
  private HeadActions() {
  }

  static void process(@NotNull HeadInfo head, @NotNull SettingsModel settings, @NotNull Extra extra, @NotNull AppContext git,
                      @NotNull NotificationCenter notifier, @NotNull Executor executor, @Nullable Callback callback) {
    final String repository = head.getPath().toString();
    if (head.getStatusKind() == StatusKind.MERGING) {
      // The id carries the repository path, so a later note of the same kind replaces this one.
      new Notification("head.merging." + repository, null, "A merge is in progress in " + repository + ": resolve the conflicts and commit.",
                       Severity.WARNING, null, true, notifier).publish();
    } else if (head.getCurrentBranch() == null && head.getHeadId() != null) {
      new Notification("head.detached." + repository, null, "HEAD of " + repository + " is detached at " + CommitIds.shortenId(head.getHeadId()) + ".",
                       Severity.INFO, null, true, notifier).publish();
    }
  }
}
