/*
 * Holds the pull request title, description and reviewer choice from the finish dialog. When run,
 * it opens the pull request through FinishFeatureOperation.finishRemote instead of merging
 * locally.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FinishWithTitleAction
        extends AbstractDefaultOptions {

    final String title;
    final String description;
    final Reviewer options;
    final FinishDialogHandler owner;

    FinishWithTitleAction(FinishDialogHandler owner, ViewHost host, String title, String description, Reviewer options) {
        super(host);
        this.owner = owner;
        this.title = title;
        this.description = description;
        this.options = options;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    @Nullable
    protected ActionResult runFinish(@NotNull CommandContext commandContext, @NotNull Request adapter, @NotNull OperationResults results, @NotNull OperationState state, @NotNull ProgressMonitor taskQueue, @NotNull CancelFlag cf) throws GitException {
        // By position, runner.featureRef becomes finishRemote's main and the job's currentBranch
        // its headRef, while the job's head selects the hosting provider.
        return this.owner.runner.operation.owner.finishRemote(
                this.owner.runner.operation.head,
                this.owner.runner.featureRef,
                this.owner.runner.operation.currentBranch,
                this.title, this.description,
                this.options,
                adapter
        );
    }
}
