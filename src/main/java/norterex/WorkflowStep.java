package norterex;

/**
 * An immutable value object representing a single step in the feature workflow list.
 * <p>
 * Each step carries a human-readable {@link #getTitle() title} and a {@link #getState() state}
 * that together determine which icon is shown in {@link IntegrateFeatureDialog}.
 */
final class WorkflowStep {

    /**
     * Both fields are final and set only in the constructor, so a step never changes.
     */
    private final StepState state;
    private final String title;

    /**
     * @param state the current execution state of this step.
     * @param title the human-readable label displayed next to the icon.
     */
    WorkflowStep(StepState state, String title) {
        // Neither argument is checked; buildSteps always passes a state and a title.
        this.state = state;
        this.title = title;
    }

    /**
     * Returns the execution state of this step.
     *
     * @return the {@link StepState}.
     */
    public StepState getState() {
        return state;
    }

    /**
     * Returns the display label of this step.
     *
     * @return the step title.
     */
    public String getTitle() {
        return title;
    }
}
