package norterex;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;

/** The answer to an evaluation request: an evaluation or the failure. */
public final class ResponseFuture {
  private final CompletableFuture<Evaluation> future = new CompletableFuture<>();

  void complete(@NotNull Evaluation evaluation) {
    // Only the first completion or failure counts; later calls are ignored.
    future.complete(evaluation);
  }

  void fail(@NotNull Exception e) {
    future.completeExceptionally(e);
  }

  /** Runs the action with the evaluation or the failure once the answer is there. */
  public void whenDone(@NotNull BiConsumer<Evaluation, Throwable> action) {
    // Runs at once if already done. On success the throwable is null; on failure the evaluation
    // is.
    future.whenComplete(action);
  }
}
