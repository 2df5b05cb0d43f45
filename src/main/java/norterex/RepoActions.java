package norterex;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import com.miratra.norterex.AppContext;
import org.jetbrains.annotations.NotNull;

/**
 * Runs the Git commands of a repository's actions on its task queue, one after the other, and
 * refreshes the model after each; it is idle when none is queued or running.
 */
final class RepoActions {
  @NotNull private final ModelManager modelManager;
  @NotNull private final TaskQueue taskQueue;
  @NotNull private final AppContext settings;
  @NotNull private final DataProvider dataProvider;
  @NotNull private final IntPreferenceSink messages;
  private int running;

  RepoActions(@NotNull ModelManager modelManager, @NotNull HistoryPanel history, @NotNull TaskQueue taskQueue, @NotNull AppContext settings,
              @NotNull ModeController modeController, @NotNull DataProvider dataProvider, @NotNull ProgressArea progressArea,
              @NotNull IntPreferenceSink messages) {
    this.modelManager = modelManager;
    this.taskQueue = taskQueue;
    this.settings = settings;
    this.dataProvider = dataProvider;
    this.messages = messages;
  }

  /** Reads the repository into the model again (after a command run elsewhere, e.g. the commit view's). */
  void refreshModel() {
    modelManager.refresh(true, Collections.emptySet(), false);
  }

  /** Whether no action is queued or running (called on the UI thread). */
  boolean isIdle() {
    return running == 0;
  }

  /**
   * Runs git with args in the repository; when it is done a message with title shows (a failure
   * is reported) and the model is refreshed. Called on the UI thread.
   */
  void runGit(@NotNull String title, @NotNull List<String> args) {
    // The root and the executable are read here on the calling thread, so the task uses the values
    // from when it was queued.
    final Path root = modelManager.getModel().getPath();
    final GitExecutable git = settings.getGraphOptions().getSecondaryProvider().get();
    // Counted up before submitting and down in the callback passed to dataProvider, so isIdle is
    // false from submit until the result has been handled.
    running++;
    taskQueue.submit(() -> {
      GitException failure = null;
      try {
        git.newRunner(root, null).run(args);
      } catch (GitException e) {
        failure = e;
      }
      // The lambda below needs an effectively final copy of failure.
      final GitException error = failure;
      dataProvider.execute(() -> {
        // Counted down first, so a report or refresh that throws still leaves the action idle.
        running--;
        if (error != null) {
          ErrorReporter.report(error, false, dataProvider.getCallback());
        } else {
          messages.setInt(title + " done.", 0);
        }
        // The model is refreshed whether the command failed or not.
        modelManager.refresh(true, Collections.emptySet(), false);
      });
    });
  }
}
