/*
 * Base class for repository load tasks. It turns the outcome of a load into an action that runs
 * later against a RepoContext, whose mode must still equal this task's phase when that action
 * runs. A cancelled load marks the context pending and runs the completion callback. A successful
 * load clears the mode, resets the progress state if the context is active and installs a new head
 * handler. Any other failure marks the context pending, is passed to the subclass and is then
 * reported.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class AbstractRepoTask
implements RepoLoadHandler {
    @NotNull
    private final ProgressPhase phase;
    @NotNull
    private final Runnable onDone;
    @NotNull
    private final RepoContext controls;

    protected AbstractRepoTask(@NotNull ProgressPhase progressPhase, @NotNull Runnable runnable, @NotNull RepoContext controls) {
        this.phase = progressPhase;
        this.onDone = runnable;
        this.controls = controls;
    }

    @Override
    public final ActionResult createHandler(@Nullable String message, @Nullable GitException failure) {
        return asyncScope -> {
            // The check runs when the returned action executes, not when createHandler is called.
            Preconditions.assertTrue(this.controls.mode == this.phase);
            if (failure instanceof CancelException) {
                this.controls.pending = true;
                this.onDone.run();
                return;
            }
            if (failure == null) {
                this.controls.mode = null;
                if (this.controls.active) {
                    this.controls.context.setState((ProgressPhase)null);
                }
                this.controls.modelManager.setHeadHandler(this.controls.createCommitAction());
                return;
            }
            // The subclass handles the failure before ErrorReporter sees it.
            this.controls.pending = true;
            this.handleFailure(failure);
            ErrorReporter.report(failure, false, asyncScope);
        };
    }

    @NotNull
    final ProgressPhase getPhase() {
        return this.phase;
    }

    protected abstract void handleFailure(@NotNull GitException failure);
}
