/*
 * Shows a modal SWT dialog with a prompt, a single-line field prefilled with the initial value,
 * and OK and Cancel buttons, then returns the trimmed entry. The OK listener stores the text in a
 * one-slot array that the method reads once openModal returns.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks the user for a line of text (a branch, tag or remote name, a message) in a small modal dialog. */
public class bsc {
  /** The text entered, or null when cancelled or empty. */
  @Nullable
  public String askText(@Nullable Shell parent, @NotNull String title, @NotNull String prompt, @NotNull String initial) {
    // Without a usable parent window nothing is shown and the answer counts as cancelled.
    if (parent == null || parent.isDisposed()) {
      return null;
    }
    final Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    shell.setText(title);
    shell.setLayout(new GridLayout(2, false));
    final Label label = new Label(shell, SWT.WRAP);
    label.setText(prompt);
    label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    final Text text = new Text(shell, SWT.BORDER | SWT.SINGLE);
    text.setText(initial);
    final GridData textData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
    textData.widthHint = 360;
    text.setLayoutData(textData);
    // A one-element array because the lambda can only capture effectively final locals; it stays
    // null unless OK is pressed.
    final String[] result = new String[1];
    final Button ok = new Button(shell, SWT.PUSH);
    ok.setText("OK");
    ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    final Button cancel = new Button(shell, SWT.PUSH);
    cancel.setText("Cancel");
    ok.addListener(SWT.Selection, e -> {
      result[0] = text.getText().trim();
      shell.close();
    });
    // Cancel, and closing the window by its title bar, leave result[0] null.
    cancel.addListener(SWT.Selection, e -> shell.close());
    // Pressing Enter in the field acts as OK.
    shell.setDefaultButton(ok);
    shell.pack();
    SwtUtil.openModal(shell);
    // Empty or blank input counts as cancel: two spaces trim to an empty string and give null.
    return result[0] == null || result[0].isEmpty() ? null : result[0];
  }
}
