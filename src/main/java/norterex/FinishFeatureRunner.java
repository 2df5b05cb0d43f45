/*
 * Opens the finish dialog for a FinishFeatureJob and hands the outcome to FinishDialogHandler,
 * which reaches back through this runner for the job, the feature ref and the other stored values.
 * run reads only force and resultHandler directly; the remaining fields are held for that handler.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

class FinishFeatureRunner implements ActionResult {
    final boolean force;
    final PullRequestInfo resultHandler;
    final RefName featureRef;
    final Remote remote;
    final Sink message;
    final Path repoPath;
    final Request environment;
    final TaskMonitor monitor;
    final FinishFeatureJob operation;

    FinishFeatureRunner(FinishFeatureJob operation, boolean force, PullRequestInfo resultHandler, RefName featureRef, Remote remote, Sink message, Path repoPath, Request environment, TaskMonitor monitor) {
        this.operation = operation;
        this.force = force;
        this.resultHandler = resultHandler;
        this.featureRef = featureRef;
        this.remote = remote;
        this.message = message;
        this.repoPath = repoPath;
        this.environment = environment;
        this.monitor = monitor;
    }

    @Override
    public void run(@NotNull Callback uiContext) {
        // The feature options object fills two option parameters of the dialog. The job owner's
        // shared mergeMessage sink gives the dialog the proposed message.
        FinishFeatureDialog dialog = new FinishFeatureDialog(
                this.operation.currentBranch,
                this.operation.requestedBranch, true, this.force,
                this.operation.owner.config.getOptions(),
                this.operation.owner.config.getOptions(),
                this.operation.owner.mergeMessage, this.operation.head,
                this.operation.owner.getCommitContext(), this.resultHandler,
                uiContext);

        dialog.open(
                new FinishDialogHandler(this, dialog, uiContext)
        );
    }
}
