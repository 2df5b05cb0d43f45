/*
 * Dialog button action that passes the checkbox state to the dialog's onConfirm callback.
 */
package norterex;

import org.eclipse.swt.widgets.Button;

class DontShowAgainAction extends Trigger {

    final Button checkbox;
    final IntegrateFeatureDialog dialog;

    DontShowAgainAction(IntegrateFeatureDialog dialog, String key, Button checkbox) {
        super(key);
        this.dialog = dialog;
        this.checkbox = checkbox;
    }

    @Override protected void perform() {
        // Reads the checkbox when clicked and reports it before the dialog closes with -1.
        dialog.onConfirm.accept(checkbox.getSelection());
        dialog.close(-1);
    }
}
