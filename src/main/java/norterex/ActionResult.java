package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What is left to do on the UI thread after background work, e.g. installing a new model. */
public interface ActionResult {
  void run(@Nullable Callback callback);

  // runs it on the UI thread (now when called there)
  default void runInEdt(@Nullable Callback callback) {
    SwtUtil.syncExec(() -> run(callback));
  }

  /**
   * A null second makes the chain behave like first alone.
   */
  static @NotNull ActionResult chain(@NotNull ActionResult first, @Nullable ActionResult second) {
    return callback -> {
      first.run(callback);
      if (second != null) {
        // Runs after first, with the same callback.
        second.run(callback);
      }
    };
  }
}
