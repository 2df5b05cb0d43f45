/*
 * Builds the small SWT dialogs actions use: a modal text prompt, an OK/Cancel question, an error
 * message and a read-only text window, each owned by the given parent shell.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The plain SWT dialogs the actions ask and answer with. */
final class ActionDialogs {
  private ActionDialogs() {
  }

  // the entered text, null when cancelled or empty
  static @Nullable String ask(@NotNull Shell parent, @NotNull String title, @NotNull String message, @NotNull String initial) {
    final Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    shell.setText(title);
    // Two equal columns: the label and the text span both, so OK and Cancel end up side by side on
    // the bottom row.
    shell.setLayout(new GridLayout(2, true));
    final Label label = new Label(shell, SWT.WRAP);
    label.setText(message);
    label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    final Text text = new Text(shell, SWT.BORDER | SWT.SINGLE);
    text.setText(initial);
    final GridData textData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
    textData.widthHint = 360;
    text.setLayoutData(textData);
    // A one-element array lets the OK listener write the answer; it stays null when the shell is
    // closed by Cancel or the window's close box.
    final String[] result = {null};
    final Button ok = new Button(shell, SWT.PUSH);
    ok.setText("OK");
    ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    ok.addListener(SWT.Selection, e -> {
      // Trimmed, so an answer of only spaces becomes empty and ask returns null for it, just as
      // for cancelling.
      result[0] = text.getText().trim();
      shell.close();
    });
    final Button cancel = new Button(shell, SWT.PUSH);
    cancel.setText("Cancel");
    cancel.addListener(SWT.Selection, e -> shell.close());
    // Enter in the text field presses OK.
    shell.setDefaultButton(ok);
    shell.pack();
    SwtUtil.openModal(shell);
    // Read after openModal returns; for example "  main " gives "main", while "   " gives null.
    return result[0] == null || result[0].isEmpty() ? null : result[0];
  }

  static boolean confirm(@NotNull Shell parent, @NotNull String title, @NotNull String message) {
    final MessageBox box = new MessageBox(parent, SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
    box.setText(title);
    box.setMessage(message);
    // True only for OK; any other answer, Cancel included, gives false.
    return box.open() == SWT.OK;
  }

  static void showError(@NotNull Shell parent, @NotNull String title, @NotNull String message) {
    final MessageBox box = new MessageBox(parent, SWT.ICON_ERROR | SWT.OK);
    box.setText(title);
    box.setMessage(message);
    box.open();
  }

  // a read-only text window, e.g. for command output
  static void showText(@NotNull Shell parent, @NotNull String title, @NotNull String content) {
    final Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
    shell.setText(title);
    shell.setLayout(new GridLayout(1, false));
    final Text text = new Text(shell, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
    text.setText(content);
    final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    data.widthHint = 640;
    data.heightHint = 400;
    text.setLayoutData(data);
    shell.pack();
    // Opened without waiting: showText returns at once and the window stays until the user closes
    // it.
    shell.open();
  }
}
