package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Tracks the progress of the step-by-step workflow shown in the "Integrate Feature" dialog.
 * <p>
 * {@link IntegrateFeatureDialog} holds one of these and uses it to render the step list.
 * Callers advance the workflow by calling {@link #beginCheck()},
 * {@link #beginIntegrate()}, etc.
 */
final class FeatureWorkflow {

    @NotNull
    private final String branchName;

    /**
     * Index of the most recently completed step (1-based),
     * or 0 when no step has started yet.
     */
    private int currentStep = 0;

    /**
     * @param branchName the branch name shown in step labels.
     */
    public FeatureWorkflow(@NotNull String branchName) {
        this.branchName = branchName;
    }

    // -----------------------------------------------------------------------
    // Step-transition methods — each call sets currentStep
    // -----------------------------------------------------------------------

    /** Marks the fetch step as completed. */
    public void beginFetch() {
        // Each method sets the step outright rather than incrementing, so calls can repeat or go
        // backwards.
        currentStep = 1;
    }

    /** Marks the check step as completed. */
    public void beginCheck() {
        currentStep = 2;

    }

    /** Marks the integrate-merge step as completed. */
    public void beginIntegrate() {
        currentStep = 3;

    }

    /** Marks the integrate-changes step as completed. */
    public void beginIntegrateChanges() {
        currentStep = 4;

    }

    // -----------------------------------------------------------------------
    // Rendering helper — builds the WorkflowStep list from current state
    // -----------------------------------------------------------------------

    /**
     * Returns the five workflow steps with their current {@link StepState}.
     * <p>
     * Completed steps are {@link StepState#done}, the step after the last completed one is
     * {@link StepState#current}, and the remaining steps are {@link StepState#pending}.
     *
     * @return a new list of {@link WorkflowStep} instances reflecting current progress.
     */
    public List buildSteps() {
        // Always five steps in fixed order; the indices passed to stateOf must match the begin
        // methods.
        List steps = new ArrayList<>();
        steps.add(new WorkflowStep(stateOf(1), "Fetch remote changes"));
        steps.add(new WorkflowStep(stateOf(2), "Check valid " + branchName + " branch"));
        steps.add(new WorkflowStep(stateOf(3), "Integrate remote changes"));
        steps.add(new WorkflowStep(stateOf(4), "Integrate " + branchName + " changes"));
        steps.add(new WorkflowStep(stateOf(5), "Push feature branch"));
        return steps;
    }

    /**
     * Derives the {@link StepState} for a 1-based step index.
     *
     * @param stepIndex the 1-based position of the step.
     * @return {@link StepState#done} if completed, {@link StepState#current} if currently running,
     *         {@link StepState#pending} otherwise.
     */
    private StepState stateOf(int stepIndex) {
        // Example: with currentStep 2, steps 1 and 2 are done, 3 is current, and 4 and 5 are
        // pending.
        if (currentStep>=stepIndex)
            return StepState.done;
        // Only one step is ever current; with currentStep 0 that is step 1.
        if (currentStep==stepIndex-1)
            return StepState.current;
        return StepState.pending;
    }
}
