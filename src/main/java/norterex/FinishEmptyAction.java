/*
 * Finishes a feature branch that has no commits of its own. It checks out the owning task's
 * checkoutRef, deletes branchToDelete locally and, when a remote branch is recorded, deletes it on
 * the remote too and reports that push result. Nothing is merged, and the step always returns
 * null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FinishEmptyAction extends BaseView {
    final FinishEmptyFeatureTask owner;

    FinishEmptyAction(FinishEmptyFeatureTask owner, ViewHost host) {
        super(host);
        this.owner = owner;
    }

    @Override
    @Nullable
    protected ActionResult runFinish(@NotNull CommandContext commandContext, @NotNull Request adapter, @NotNull OperationResults results, @NotNull OperationState state, @NotNull ProgressMonitor taskQueue, @NotNull CancelFlag cf) throws GitException {
        // A silent monitor is used for both the checkout and the remote delete, instead of the
        // supplied one.
        ProgressMonitor progress = ProgressMonitor.SILENT;
        CachingIndexer indexer = results.getIndexer();
        // Check out another branch first, then delete the feature branch
        RefName main = RefName.canonical(this.owner.checkoutRef);
        adapter.getCheckout().checkout(
                main,
                null, false,
                false, false,
                indexer, progress);
        adapter.getBranchDeleter().delete(this.owner.branchToDelete, indexer);
        if (this.owner.remoteBranch != null) {
            PushResultReporter.report(adapter.getPusher().deleteRemoteBranch(
                    this.owner.remote, this.owner.remoteBranch.getBranchName(),
                    indexer, progress
            ), results, true);
        }
        return null;
    }
}
