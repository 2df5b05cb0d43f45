/*
 * Lays out a dialog's bottom row as a one-row GridLayout whose column count grows with each added
 * control, so controls appear in the order they are added.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** The bottom bar of a dialog: check boxes at the start, buttons at the end. */
public final class ButtonBar {
  private final Composite bar;
  /**
   * Only the first button grabs spare width and aligns to the end, pushing it and every later
   * button right; check boxes added earlier stay at the start.
   */
  private boolean firstButton = true;

  public ButtonBar(@NotNull Composite parent) {
    bar = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(0, false);
    layout.marginWidth = 0;
    bar.setLayout(layout);
  }

  public @NotNull Button addCheckBox(@NotNull String text) {
    final Button box = new Button(bar, SWT.CHECK);
    box.setText(text);
    box.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
    ((GridLayout) bar.getLayout()).numColumns++;
    return box;
  }

  public @NotNull Button addButton(@NotNull DialogAction action, @NotNull ButtonRole role) {
    final Button button = new Button(bar, SWT.PUSH);
    button.setText(action.getText());
    // the first button is pushed to the end; the others follow it
    button.setLayoutData(new GridData(firstButton ? SWT.END : SWT.CENTER, SWT.CENTER, firstButton, false));
    firstButton = false;
    ((GridLayout) bar.getLayout()).numColumns++;
    button.addListener(SWT.Selection, e -> action.run());
    // An OK-role button becomes the shell's default, so Enter triggers it; with several, the last
    // one added wins.
    if (role == ButtonRole.OK) {
      bar.getShell().setDefaultButton(button);
    }
    return button;
  }

  public @NotNull Control getControl() {
    return bar;
  }
}
