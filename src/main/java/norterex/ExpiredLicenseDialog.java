/*
 * Tells the user the evaluation has expired, naming the license status in the message. The title
 * and message go to the LicenseDialog base with the activation manager and parent. createContent
 * adds a wrapping details label, and createButtons adds no buttons of its own.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Tells that the evaluation has expired; only a license file lets the program continue. */
public final class ExpiredLicenseDialog extends LicenseDialog {
  @Nullable private final String details;

  public ExpiredLicenseDialog(@NotNull LicenseStatus status, @NotNull ActivationManager activation, @Nullable String details, @NotNull Callback parent) {
    super(activation, parent, AppName.getName() + " Evaluation Expired",
          "Your evaluation period of " + AppName.getName() + " has expired (" + status + "). Please choose your license file to continue.");
    this.details = details;
  }

  @Override
  protected void createContent(@NotNull Composite composite) {
    // With null details nothing is added, leaving only the base dialog's message.
    if (details != null) {
      final Label label = new Label(composite, SWT.WRAP);
      label.setText(details);
      label.setLayoutData(wide());
    }
  }

  @Override
  protected void createButtons(@NotNull Composite buttons) {
  }
}
