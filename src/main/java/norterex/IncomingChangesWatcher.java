package norterex;

import java.nio.file.Path;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.BranchTrackingStatus;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

// Fetches the remotes of the listed repositories every 15 minutes and publishes a notification
// when the current branch's upstream has commits that are not in the branch.
public final class IncomingChangesWatcher {
  private static final AppLogger LOG = LogFactory.getLogger("norterex.watch");

  private IncomingChangesWatcher() {
  }

  /**
   * The first run starts after one minute, and each later run starts 15 minutes after the previous
   * run ends. A run only submits one check task per repository to the executor.
   */
  public static void start(@NotNull RepoSet repositories, Object grouping, Object watchSettings, Object devOpsSettings,
                           @NotNull OperationLogHandler operationLog, @NotNull MailWatchManager mails, @NotNull Runnable showNotifications,
                           @NotNull NotificationCenter notifications, @NotNull UsageStatistics statistics, @NotNull Executor executor) {
    JobManager.getGlobal().getScheduler().scheduleWithFixedDelay(() -> {
      for (Path path : repositories.getAll()) {
        executor.execute(() -> check(path, showNotifications, notifications));
      }
    }, 1, 15, TimeUnit.MINUTES);
  }

  private static void check(@NotNull Path path, @NotNull Runnable showNotifications, @NotNull NotificationCenter notifications) {
    try (Git git = Git.open(path.toFile())) {
      final Repository repository = git.getRepository();
      // Without a remote or a current branch there is nothing to fetch or compare.
      if (repository.getRemoteNames().isEmpty() || repository.getBranch() == null) {
        return;
      }
      git.fetch().call();
      final BranchTrackingStatus status = BranchTrackingStatus.of(repository, repository.getBranch());
      // The behind count is the number of upstream commits missing from the branch; a branch that
      // is only ahead gives no notification.
      if (status != null && status.getBehindCount() > 0) {
        new Notification("incoming." + path, null, status.getBehindCount() + " incoming commit(s) in " + path,
                         Severity.INFO, showNotifications, true, notifications).publish();
      }
    } catch (Exception e) {
      // Any failure, such as a fetch without network access or credentials, is only logged at
      // debug level and is not shown to the user.
      LOG.debug("checking incoming changes of " + path + " failed: " + e);
    }
  }
}
