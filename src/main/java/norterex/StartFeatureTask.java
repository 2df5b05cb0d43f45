/*
 * Background task that runs a FeatureStep for the feature's start branch on the given runner,
 * shown under a "Start Feature" progress label.
 */
package norterex;

class StartFeatureTask extends BackgroundTask {

    final Feature feature;
    final TaskRunner runner;
    final FeatureContext featureContext;
    final RefName refName;
    final StartFeatureAction action;

    StartFeatureTask(StartFeatureAction action, Feature feature, TaskRunner runner, FeatureContext featureContext, RefName refName) {
        this.action = action;
        this.feature = feature;
        this.runner = runner;
        this.featureContext = featureContext;
        this.refName = refName;
    }

    @Override
    protected void run() {
        final RefName startBranch = feature.getStartBranch();
        // When the feature reports no start branch, the task ends without running anything.
        if (startBranch == null)
            return;
        runner.run(new FeatureStep(this, featureContext.getHeadInfo(), startBranch), new ProgressLabel("Start Feature"));
    }
}
