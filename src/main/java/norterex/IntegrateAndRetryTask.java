/*
 * Runs the given FeatureIntegrator when the user confirms integrating before finishing.
 */
package norterex;

class IntegrateAndRetryTask extends UiTask {
    final FeatureIntegrator operation;

    IntegrateAndRetryTask(FeatureIntegrator lt) {
        this.operation = lt;
    }

    @Override
    protected void runTask() {
        this.operation.run();
    }
}
