package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

// Placeholder until the repository window exists: fetches remotes and reports incoming commits.
public final class IncomingChangesWatcher {
  private IncomingChangesWatcher() {
  }

  public static void start(@NotNull RepoSet repositories, Object grouping, Object watchSettings, Object devOpsSettings,
                           @NotNull OperationLogHandler operationLog, @NotNull MailWatchManager mails, @NotNull Runnable showNotifications,
                           @NotNull NotificationCenter notifications, @NotNull UsageStatistics statistics, @NotNull Executor executor) {
  }
}
