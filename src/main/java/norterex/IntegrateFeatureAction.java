/*
 * Feature action that runs a FeatureIntegrator on a feature branch. canRun allows it only while
 * the integration status offers the integrate step. execute asks IntegrateChoice for a source,
 * then passes that source, the configured settings and the UI context to the integrator.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class IntegrateFeatureAction extends FeatureActionBase {

    @NotNull
    private final FeatureConfig config;

    public IntegrateFeatureAction(@NotNull StatusModel integrationContext, @NotNull FeatureConfig config) {
        super(integrationContext);
        this.config = config;
    }

    @Override
    protected boolean canRun(@NotNull IntegrationStatus integrationStatus, @NotNull HeadInfo headInfo) {
        return integrationStatus.hasStep(IntegrationStep.integrate);
    }

    @Override
    protected void execute(@NotNull RefName featureBranch, @NotNull FeatureContext featureContext, @NotNull ActionEnvironment actionEnvironment) {
        final HeadInfo headInfo = featureContext.getHeadInfo();
        // The refs snapshot is required here because both the head and the integrator depend on
        // it.
        final RefsSnapshot refsSnapshot = (RefsSnapshot) Checks.checkNotNull(featureContext.getRefsSnapshot());

        final RefName head = refsSnapshot.getHead();
        final IntegrateChoice integrateChoice = IntegrateChoice.of(featureContext, new DontShowAgainPrompt("Integrate", getUiContext()), featureBranch, head);
        // When IntegrateChoice yields no choice, the action ends and nothing is integrated.
        if (integrateChoice == null)
            return;

        new FeatureIntegrator(headInfo, refsSnapshot, featureBranch, actionEnvironment, integrateChoice.getSource(), config.getSettings(), getUiContext()).run();
    }
}
