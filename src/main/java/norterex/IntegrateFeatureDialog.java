/*
 * Prompt dialog that places a list of FeatureWorkflow steps before the base prompt content, one
 * row per step with a state icon beside its title. It also adds a "Don't show again" checkbox.
 * DontShowAgainAction receives that checkbox and this dialog, reads onConfirm from the dialog and
 * passes the checkbox state to it.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class IntegrateFeatureDialog extends PromptDialog {

    private final FeatureWorkflow workflow;
    final BooleanConsumer onConfirm;

    public IntegrateFeatureDialog(@NotNull String key, @NotNull String title, @NotNull String message, @NotNull FeatureWorkflow workflow, @NotNull Callback callback, @NotNull BooleanConsumer onConfirm) {
        super(DEFAULT_TYPE, key, "Integrate Feature", title, message, callback);
        this.workflow = workflow;
        this.onConfirm = onConfirm;
    }

    @Override
    protected Control createContent(final String condition, final ProcessedCounter processedCounter, final int size, final Composite parent) {
        final Composite composite = LayoutHelper.createPanel(parent);
        // The base content is built inside the new panel, so it shares the grid with the step
        // rows.
        final Control control = super.createContent(condition, processedCounter, size, composite);
        final GridBuilder gridBuilder = GridBuilder.of(composite);
        gridBuilder.reset();
        gridBuilder.begin();
        gridBuilder.row();
        // Each step adds one row, with the icon in the label column and the title in the field
        // column. The icon is chosen by StepState: done, then current, with pending for anything
        // else.
        for (WorkflowStep step : (List<WorkflowStep>) workflow.buildSteps()) {
            StepState state = step.getState();
            gridBuilder.add(LayoutHelper.image(
                            state == StepState.done ? com.miratra.norterex.Images.stepDone() :
                                    state == StepState.current ? com.miratra.norterex.Images.stepCurrent() : com.miratra.norterex.Images.stepPending(), composite),
                    gridBuilder.labelColumn(), 0);
            gridBuilder.add(LayoutHelper.label(step.getTitle(), composite), gridBuilder.fieldColumn(), 2);
        }
        gridBuilder.finish();
        // The base control is added after the loop, so it comes below every step row.
        gridBuilder.add(control, gridBuilder.labelColumn(), 0, 1, 3);
        return composite;
    }

    @Override
    protected Button createExtraButton(@NotNull DialogShell dialogShell, @NotNull OptionsBinder optionsBinder) {
        final Button button = dialogShell.checkbox("Don't show again");
        optionsBinder.bind(button);

        // The bound checkbox goes into a DontShowAgainAction, which is registered with
        // DialogButtons.CANCEL.
        return addButton(new DontShowAgainAction(this, DialogKeys.dontShowAgain(), button), DialogButtons.CANCEL, dialogShell, null);
    }
}
