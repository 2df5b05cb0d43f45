/*
 * Builds an application-modal SWT shell, lets a subclass fill in content and buttons through two
 * hooks, and reports whether the dialog was confirmed. open lays out, top to bottom, the message,
 * the subclass content, the status label and a right-aligned button row. That row holds Choose
 * License File, the subclass buttons and Cancel. Choosing a file, or a subclass calling finish,
 * confirms the dialog only when the resulting status needs no registration; otherwise the reason
 * shows in the status line. inDialog lets background work post results back to the UI thread.
 */
package norterex;

import java.nio.file.Paths;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the license dialogs: a shell with a message, a status line and buttons; choosing a valid
 * license file confirms the dialog.
 */
abstract class LicenseDialog implements ModalDialog {
  protected final ActivationManager activation;
  private final Callback parent;
  private final String title;
  private final String message;
  protected Shell shell;
  private Label statusLabel;
  /**
   * Set only by finish. open returns it when the modal loop ends, so Cancel or closing the window
   * gives false.
   */
  private boolean confirmed;

  LicenseDialog(@NotNull ActivationManager activation, @NotNull Callback parent, @NotNull String title, @NotNull String message) {
    this.activation = activation;
    this.parent = parent;
    this.title = title;
    this.message = message;
  }

  /** Adds the controls between the message and the status line. */
  protected abstract void createContent(@NotNull Composite composite);

  /** Adds the buttons besides "Choose License File..." and "Cancel". */
  protected abstract void createButtons(@NotNull Composite buttons);

  @Override
  public boolean open() {
    // Used when there is no parent shell, both as the new shell's display and for the primary
    // monitor's area.
    final Display current = Display.getCurrent();
    // The callback never gives the splash, which closes as soon as this dialog shows.
    final Shell parentShell = parent.getShell();
    shell = parentShell != null
      ? new Shell(parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL)
      : new Shell(current, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    shell.setText(title);
    shell.setLayout(new GridLayout(1, false));

    final Label messageLabel = new Label(shell, SWT.WRAP);
    messageLabel.setText(message);
    messageLabel.setLayoutData(wide());
    createContent(shell);
    statusLabel = new Label(shell, SWT.WRAP);
    statusLabel.setLayoutData(wide());

    final Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    // Starts with zero columns. numColumns is set once all buttons exist so they sit in one row,
    // for example three columns when a subclass adds one button.
    final GridLayout buttonLayout = new GridLayout(0, false);
    buttons.setLayout(buttonLayout);
    addButton(buttons, "Choose License File...").addListener(SWT.Selection, e -> chooseLicenseFile());
    createButtons(buttons);
    addButton(buttons, "Cancel").addListener(SWT.Selection, e -> shell.close());
    buttonLayout.numColumns = buttons.getChildren().length;

    shell.pack();
    final Rectangle area = parentShell != null ? parentShell.getBounds() : current.getPrimaryMonitor().getClientArea();
    final Point size = shell.getSize();
    // Centers over the parent or the primary monitor. A parent at x 100 and width 800 with a
    // dialog 460 wide gives x = 100 + (800 - 460) / 2 = 270.
    shell.setLocation(area.x + (area.width - size.x) / 2, area.y + (area.height - size.y) / 2);
    SwtUtil.openModal(shell);
    return confirmed;
  }

  @NotNull
  protected static Button addButton(@NotNull Composite buttons, @NotNull String text) {
    final Button button = new Button(buttons, SWT.PUSH);
    button.setText(text);
    return button;
  }

  @NotNull
  protected static GridData wide() {
    final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    // With a width hint, wrapping labels break their lines at 440 pixels instead of widening the
    // shell to fit one long line.
    data.widthHint = 440;
    return data;
  }

  protected final void showStatus(@NotNull String text) {
    // A status can arrive after the dialog has closed, so a disposed shell is left alone. layout
    // and pack resize the shell to fit the new text.
    if (!shell.isDisposed()) {
      statusLabel.setText(text);
      shell.layout(true, true);
      shell.pack();
    }
  }

  /** Runs on the UI thread unless the dialog is closed. */
  protected final void inDialog(@NotNull Runnable runnable) {
    if (shell.isDisposed()) {
      return;
    }
    final Display display = shell.getDisplay();
    if (!display.isDisposed()) {
      display.asyncExec(() -> {
        // Checked again inside the posted runnable, because the dialog can close between posting
        // and running.
        if (!shell.isDisposed()) {
          runnable.run();
        }
      });
    }
  }

  protected final void showError(@NotNull LicenseException2 e) {
    showStatus(e.message + (e.hint != null ? "\n" + e.hint : ""));
  }

  private void chooseLicenseFile() {
    final FileDialog fileDialog = new FileDialog(shell, SWT.OPEN);
    fileDialog.setText("Choose License File");
    final String path = fileDialog.open();
    // null means the file dialog was cancelled; the license dialog stays open unchanged.
    if (path == null) {
      return;
    }
    try {
      finish(activation.installLicenseFile(Paths.get(path)));
    } catch (LicenseException2 e) {
      showError(e);
    }
  }

  /** Closes the dialog as confirmed if the status needs no registration, else shows it. */
  protected final void finish(@Nullable LicenseStatus status) {
    // All three conditions must hold: a status exists, it is OK or NON_COMMERCIAL, and
    // ActivationManager reports a license. EVALUATION, for example, falls to the else branch and
    // only updates the status text.
    if (status != null && !status.requiresRegistration() && activation.isLicensed()) {
      confirmed = true;
      shell.close();
    } else {
      showStatus("The license can not be used (" + status + ").");
    }
  }
}
