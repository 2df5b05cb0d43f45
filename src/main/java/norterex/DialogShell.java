/*
 * Wraps a prompt's shell and its bottom bar, whose layout must be a GridLayout or the casts below
 * fail. Each check box or push button added raises the bar's column count by one, so all its
 * controls stay on one row in the order they were added.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** The window of a prompt with its bottom bar: check boxes at the start, buttons at the end. */
public final class DialogShell {
  private final Shell shell;
  private final Composite bar;

  DialogShell(@NotNull Shell shell, @NotNull Composite bar) {
    this.shell = shell;
    this.bar = bar;
  }

  public @NotNull Shell getShell() {
    return shell;
  }

  public @NotNull Button checkbox(@NotNull String text) {
    final Button box = new Button(bar, SWT.CHECK);
    box.setText(text);
    // Check boxes grab the spare width, while push buttons aligned to the end do not, so the
    // buttons are pushed to the right edge.
    box.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
    ((GridLayout) bar.getLayout()).numColumns++;
    return box;
  }

  @NotNull Button button(@NotNull String text) {
    final Button button = new Button(bar, SWT.PUSH);
    button.setText(text);
    button.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
    ((GridLayout) bar.getLayout()).numColumns++;
    return button;
  }
}
