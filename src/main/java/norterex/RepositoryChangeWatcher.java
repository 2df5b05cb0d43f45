package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

// Placeholder until the repository window exists: watches working trees for file changes.
public final class RepositoryChangeWatcher {
  private RepositoryChangeWatcher() {
  }

  public static void start(@NotNull RepoSet repositories, Object grouping, Object watchSettings, @NotNull OperationLogHandler operationLog,
                           @NotNull NotificationCenter notifications, @NotNull TriggerWatcher triggers, @NotNull MailWatchManager mails,
                           @NotNull AppContext context, @NotNull Executor executor, @NotNull UsageStatistics statistics) {
  }
}
