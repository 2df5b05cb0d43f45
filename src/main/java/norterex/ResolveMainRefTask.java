/*
 * Runs after the main branch page is confirmed. It resolves the chosen ref to its tracking ref in
 * a fresh repository model, writes that to the repository config as the develop branch setting,
 * and only then hands it to the callback on the UI side.
 */
package norterex;

import java.util.function.Consumer;

class ResolveMainRefTask extends UiTask {

    final MainBranchPage page;
    final ActionContext context;
    final FeatureRequest request;
    final Consumer callback;

    ResolveMainRefTask(MainBranchPage page, ActionContext context, FeatureRequest request, Consumer callback) {
        this.page = page;
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    @Override
    protected void runTask() {
        // The selection is read when the task runs, and these locals are what the executor lambda
        // captures.
        RefName selectedRef = page.mainRef;
        ActionExecutor service = context.getExecutor();
        FeatureRequest request = this.request;
        Consumer callback = this.callback;
        service.execute((environments, taskQueue, cancelFlag, uiContext) -> {
                    // Resolve the selected ref against the current repository state
                    RefName mainRefB;
                    // Try-with-resources closes the client environment, also when resolution
                    // fails.
                    try (Request env = environments.createClientEnvironment(request.getHeadInfo())) {
                        Repository2 helper = env.getRepositoryAccess().getRepository();
                        GraphContext graph = ModelLoader.createModel(helper, env.getRefs());
                        mainRefB = IntegrationStatus.resolveTrackingRef(selectedRef, graph);
                        if (mainRefB == null) {
                            // A selection that no longer resolves aborts with GitException, so
                            // nothing is written and the callback is never called.
                            throw new GitException("Main ref '" + selectedRef.getBranchName() + "' does not exist.");
                        }
                        ConfigEditor config = env.getRepositoryAccess().editConfig();
                        // Store the chosen main branch in the repository configuration
                        GitFlowConfig.writeDevelopBranch(RefName.canonical(mainRefB), config);
                        config.save();
                    }
                    // The callback runs in a follow-up UI step returned by the job, after the
                    // environment has been closed.
                    return edtContext -> callback.accept(mainRefB);
                }
        );
    }

}
