/*
 * Shows a license dialog whose message depends on the license status, with a form for name and
 * email and a button that requests an evaluation. The request goes to the activation manager along
 * with a future. When it completes, the handler runs through inDialog, re-enables the button, and
 * either shows the failure or writes the evaluation and finishes with the new license status.
 * requestEvaluation reads the text fields that createContent creates, so the content must exist
 * before the button is used. The constructor does not keep its settings, environment or executor
 * arguments.
 */
package norterex;

import java.text.DateFormat;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/** Asks to choose a license file or to request an evaluation from the license server. */
public final class RegistrationDialog extends LicenseDialog {
  private Text nameText;
  private Text emailText;
  private Button requestButton;

  public RegistrationDialog(@NotNull LicenseStatus status, @NotNull ActivationManager activation, @NotNull AppEnvironment appEnv,
                            @NotNull SettingsModel settings, @NotNull Executor executor, @NotNull Callback parent) {
    super(activation, parent, AppName.getName() + " Registration", getMessage(status));
  }

  @NotNull
  private static String getMessage(@NotNull LicenseStatus status) {
    switch (status) {
      case EXPIRED:
        return "Your license has expired. Please choose a new license file.";
      case TOO_OLD:
        return "Your license does not cover this version. Please choose a newer license file.";
      case KEY_REVOKED:
        return "Your license key is no longer valid. Please choose a new license file.";
      default:
        // Every status other than the three above gets the unregistered message.
        return AppName.getName() + " is not registered. Please choose your license file or request an evaluation.";
    }
  }

  @Override
  protected void createContent(@NotNull Composite composite) {
    final Group group = new Group(composite, SWT.NONE);
    group.setText("Evaluation");
    group.setLayoutData(wide());
    // Two columns place each label beside its text field, and the field fills the remaining width.
    group.setLayout(new GridLayout(2, false));
    new Label(group, SWT.NONE).setText("Name:");
    nameText = new Text(group, SWT.BORDER);
    nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    new Label(group, SWT.NONE).setText("Email:");
    emailText = new Text(group, SWT.BORDER);
    emailText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
  }

  @Override
  protected void createButtons(@NotNull Composite buttons) {
    requestButton = addButton(buttons, "Request Evaluation");
    requestButton.addListener(SWT.Selection, e -> requestEvaluation());
  }

  private void requestEvaluation() {
    final String name = nameText.getText().trim();
    final String email = emailText.getText().trim();
    // Only a light check is made: the name must be non-empty and the email must contain "@". So
    // "a@" passes, while an address with no "@" is refused.
    if (name.isEmpty() || !email.contains("@")) {
      showStatus("Please enter your name and email address.");
      return;
    }
    // The button stays disabled until the reply handler runs, so no second request can be sent
    // meanwhile.
    requestButton.setEnabled(false);
    showStatus("Requesting an evaluation...");
    final ResponseFuture future = new ResponseFuture();
    // The handler is attached to the future before the request is submitted with it.
    future.whenDone((evaluation, failure) -> inDialog(() -> {
      requestButton.setEnabled(true);
      // A null evaluation counts as a failure, and its cause's message is shown while the button
      // is enabled again for a retry.
      if (evaluation == null) {
        showStatus("The evaluation request failed: " + failure.getMessage());
        return;
      }
      try {
        activation.writeEvaluation(evaluation);
        showStatus("Evaluation received; it ends on "
                   + DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(evaluation.getEndDate()) + ".");
        // finish gets the status read after the evaluation was written, so it reflects the new
        // evaluation.
        finish(activation.getLicenseStatus());
      } catch (LicenseException2 e) {
        // If writing the evaluation fails, the error is shown and finish is not called.
        showError(e);
      }
    }));
    activation.submit(new EvaluationRequest(name, email), future);
  }
}
