package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The refresh of a repository tree around an operation: capture notes HEAD before it, the tree is refreshed when HEAD moved. */
final class RepositoryRefresh {
  private final Repository2 repository;
  private final Pair<RefName, IdSource> head;

  private RepositoryRefresh(@NotNull Repository2 repository) {
    this.repository = repository;
    // HEAD is read when the instance is made, so capture must run before the operation.
    head = repository.getHeadState();
  }

  // notes the HEAD of scope's repository; context, interactive, title, settings and options as OperationTracker.begin takes them
  static @NotNull RepositoryRefresh capture(@NotNull RequestContext context, boolean interactive, @Nullable String title, @NotNull RefreshScope scope,
                                            @Nullable CommandSettings settings, @Nullable CommandOptions options) {
    // Only the repository of scope is taken; the other arguments are not read here.
    return new RepositoryRefresh(scope.getRepository());
  }

  private boolean moved() {
    // The repository is read again first, so the comparison sees HEAD as it is after the
    // operation.
    repository.refresh();
    return !head.equals(repository.getHeadState());
  }

  // with mode on the tree is refreshed when HEAD moved, the operation failed (failure) or refresh is set
  static void refreshAfter(@NotNull RepositoryRefresh operation, @Nullable GitException failure, boolean refresh, boolean recursive, @NotNull OnOff mode,
                           @NotNull Progress progress, @NotNull RepositoryTree tree, @NotNull ProgressFeedback feedback, @NotNull CancelFlag cancel) {
    // A null operation makes the refresh skip the HEAD comparison, so a failure or a set refresh
    // flag always refreshes.
    refresh(refresh || failure != null ? null : operation, failure, mode, null, progress, tree, Defaults.DEFAULT, cancel);
  }

  // refreshes the tree (and reads the request's repository again) when HEAD moved since operation (null: always), unless mode is off or
  // the refresh is cancelled
  static void refresh(@Nullable RepositoryRefresh operation, @Nullable GitException failure, @Nullable OnOff mode, @Nullable Request request,
                      @NotNull Progress progress, @NotNull RepositoryTree tree, @NotNull Defaults defaults, @NotNull CancelFlag cancel) {
    // A null mode counts as on. A cancelled refresh does nothing, not even the comparison.
    if (mode != OnOff.off && !cancel.isCancelled() && (operation == null || operation.moved())) {
      if (request != null) {
        // The request's repository is read again before the tree refreshes.
        request.getRepository().refresh();
      }
      tree.refresh();
    }
  }
}
