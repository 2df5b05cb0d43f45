package norterex;

import org.jetbrains.annotations.NotNull;

/** What a repository set-up task (clone) is started with: what to clone and the window it runs for. */
final class TaskContext {
  @NotNull private final CloneConfig config;
  @NotNull private final Callback callback;

  /**
   * Both parts are fixed at construction; the context only hands them out.
   */
  TaskContext(@NotNull CloneConfig config, @NotNull Callback callback) {
    this.config = config;
    this.callback = callback;
  }

  @NotNull CloneConfig getConfig() {
    return config;
  }

  @NotNull Callback getCallback() {
    return callback;
  }
}
