package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A task that a repository has waiting: it is announced in the notifications and runs in the background as
 * soon as the repository allows it (canExecute), retried while it does not.
 */
abstract class PendingRepositoryTask {
  private static final Logger2 log = LogFactory.getLogger("norterex.pendingTask");
  /**
   * The wait between automatic attempts while canExecute refuses.
   */
  private static final long RETRY_MILLIS = 30_000;

  @NotNull private final ViewHost repository;
  @NotNull private final RepositoryData repoData;
  @NotNull private final ProgressStore progressStore;
  @NotNull private final Group group;
  @NotNull private final Extra extra;
  @NotNull private final String title;
  @NotNull private final String notificationId;
  @NotNull private final String doneMessage;
  @NotNull private final String taskId;
  private final boolean closable;
  private final CancelFlag cancel = new DeferredCancelFlag();
  private volatile boolean running;
  private volatile boolean done;

  protected PendingRepositoryTask(@NotNull ViewHost repository, @NotNull RepositoryData repoData, @NotNull ProgressStore progressStore,
                                  @NotNull Group group, @NotNull Extra extra, @NotNull String title, @NotNull String notificationId,
                                  @NotNull String doneMessage, @NotNull String taskId, boolean closable) {
    this.repository = repository;
    this.repoData = repoData;
    this.progressStore = progressStore;
    this.group = group;
    this.extra = extra;
    this.title = title;
    this.notificationId = notificationId;
    this.doneMessage = doneMessage;
    this.taskId = taskId;
    this.closable = closable;
  }

  /** Writes what the task will do into content; returns the label of the action that runs it. */
  protected abstract String createMessage(@NotNull ViewHost repository, @NotNull Content content);

  /** False when the repository's state does not allow the task now; continuation: the window to tell why. */
  protected abstract boolean canExecute(@NotNull ViewHost repository, @Nullable Callback continuation);

  protected abstract void execute(@NotNull ViewHost repository, @NotNull Preferences clientFactory, @NotNull RepositoryClient client,
                                  @NotNull RepositoryFinder repoFinder, @NotNull ProgressDisplay progress, @NotNull CancelFlag cancel) throws GitException;

  /** Announces the task and runs it in the background when the repository allows it. */
  public void start() {
    final ContentWriter content = new ContentWriter();
    final String action = createMessage(repository, content);
    // The notification's action runs the task on demand through runNow. The automatic attempt is
    // queued right after.
    new Notification(notificationId, content.getText(), title + ": " + action, Severity.INFO, this::runNow, closable, extra.getNotifications()).publish();
    group.execute(this::tryRun);
  }

  public void cancel() {
    // Pending retries stop at their next check. A running execute sees the flag through its cancel
    // argument.
    cancel.setCancelled(true);
    progressStore.remove(key());
  }

  /** Runs the task now, telling the user in the window when the repository does not allow it. */
  public void runNow() {
    group.execute(() -> {
      // Unlike tryRun, this passes the window so canExecute can tell the user why it refuses. A
      // refusal here is not retried.
      if (!cancel.isCancelled() && !running && !done && canExecute(repository, getWindow())) {
        run();
      }
    });
  }

  private void tryRun() {
    if (cancel.isCancelled() || running || done) {
      return;
    }
    // Null continuation: a refusal stays silent and is tried again after RETRY_MILLIS.
    if (canExecute(repository, null)) {
      run();
    }
    else {
      group.schedule(RETRY_MILLIS, this::tryRun);
    }
  }

  /**
   * Only success sets done. After a GitException no retry is scheduled, but runNow can start the
   * task again.
   */
  private void run() {
    running = true;
    final Path root = repository.getRootPath();
    final ProgressDisplay progress = progressStore.open(key(), title);
    try {
      execute(repository, repoData.getClientFactory(), repoData.getClient(), repoData.getFinder(), progress, cancel);
      done = true;
      log.info(title + " done for " + root);
      new Notification(notificationId + "-done", null, doneMessage, Severity.INFO, null, true, extra.getNotifications()).publish();
      repoData.getClient().refresh(root);
    }
    catch (GitException e) {
      log.warn(title + " failed for " + root, e);
      ErrorDialogs.show(e, false, getWindow());
    }
    finally {
      progressStore.remove(key());
      running = false;
    }
  }

  @NotNull
  private String key() {
    // One key per task and root, so the same task on two repositories keeps separate progress
    // entries. cancel removes this same key.
    return taskId + ":" + repository.getRootPath();
  }

  @NotNull
  private Callback getWindow() {
    return repoData.getWindow();
  }
}
