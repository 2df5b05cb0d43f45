/*
 * Feature action that starts a feature from the current integration status. canRun enables it when
 * the status offers the start step or the repository is empty. perform turns down an empty
 * repository with a message and otherwise hands off to the base class. execute builds a Feature
 * from the status, ref name, branch policy and a suggestion sink that the action keeps, then
 * starts it with a StartFeatureTask that keeps a reference to this action.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class StartFeatureAction extends FeatureActionBase {

    private final Sink suggestion = new Sink();

    public StartFeatureAction(final StatusModel integrationContext) {
        super(integrationContext);
    }

    @Override
    protected boolean canRun(@NotNull final IntegrationStatus integrationStatus, @NotNull final HeadInfo headInfo) {
        if (integrationStatus.hasStep(IntegrationStep.start))
            return true;

        // An empty repository also enables the action, and perform then explains why no feature
        // can start.
        return isRepositoryEmpty(headInfo);
    }

    @Override
    protected void execute(@NotNull final RefName refName, @NotNull final FeatureContext featureContext, @NotNull final ActionEnvironment actionEnvironment) {
        final IntegrationStatus status = featureContext.getStatus();
        final Feature feature = new Feature(status, refName, suggestion, actionEnvironment.getContext().getSettings().getBranchPolicy(), getUiContext());
        final TaskRunner runner = actionEnvironment.getRunner();
        feature.start(new StartFeatureTask(this, feature, runner, featureContext, refName));

    }

    @Override protected void perform(@NotNull final FeatureContext featureContext, @NotNull final ActionEnvironment actionEnvironment) {
        if (isRepositoryEmpty(featureContext.getHeadInfo())) {
            Messages.show("stdFeatureStartEmptyRepository", "Start a new feature",
                    "A feature can't be started in an empty repository.",
                    "To start a feature, the main branch of your repository has to be created first. Usually, creating an initial commit with e.g. a 'README' file is a good idea.", false, getUiContext());
            return;
        }
        super.perform(featureContext, actionEnvironment);
    }

    private static boolean isRepositoryEmpty(@NotNull final HeadInfo headInfo) {
        // Empty means both no HEAD and no branches, so a repository with branches but no HEAD
        // counts as not empty.
        return headInfo.getHead() == null && headInfo.getRefs().getBranches().isEmpty();
    }
}
