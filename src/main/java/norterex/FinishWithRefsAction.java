/*
 * Carries the refs, remote, message and flags chosen in the finish dialog. When run, it forwards
 * them to FinishFeatureOperation.finishFeature through the handler, runner and job chain.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FinishWithRefsAction
        extends AbstractDefaultOptions {

    final RefName featureRef;
    final RefName baseRef;
    final RefName mainRef;
    final RefName targetRef;
    final Remote remote;
    final String message;
    final boolean push;
    final boolean deleteBranch;
    final Sink result;
    final FinishDialogHandler owner;
    FinishWithRefsAction(FinishDialogHandler owner, ViewHost host, RefName featureRef, RefName baseRef, RefName mainRef, RefName targetRef, Remote remote, String message, boolean push, boolean deleteBranch, Sink result) {
        super(host);
        this.owner = owner;
        this.featureRef = featureRef;
        this.baseRef = baseRef;
        this.mainRef = mainRef;
        this.targetRef = targetRef;
        this.remote = remote;
        this.message = message;
        this.push = push;
        this.deleteBranch = deleteBranch;
        this.result = result;
    }

    /**
     * Always offered; no precondition is checked.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    @Nullable
    protected ActionResult runFinish(@NotNull CommandContext commandContext, @NotNull Request adapter, @NotNull OperationResults results, @NotNull OperationState state, @NotNull ProgressMonitor taskQueue, @NotNull CancelFlag cf) throws GitException {
        // Arguments go by position: featureRef fills finishFeature's mainRef, baseRef its
        // featureName, mainRef its featureRef and targetRef its remoteRefB. Reordering them
        // changes which commit becomes a parent, which ref is moved and which branch is deleted.
        // The result sink must hold a ChangeNotifier or null here, or the cast throws.
        return this.owner.runner.operation.owner.finishFeature(
                this.featureRef,
                this.baseRef,
                this.mainRef,
                this.targetRef,
                this.remote, this.message,
                this.push, this.deleteBranch,
                adapter,
                (ChangeNotifier) this.result.get(),
                results, taskQueue
        );
    }
}
