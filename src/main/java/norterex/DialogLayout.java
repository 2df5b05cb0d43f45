/*
 * Gives a parent composite a one-column grid: the content grows in both directions, and the button
 * bar takes the full width at the bottom without growing taller. A grid places children in
 * creation order, so the bar sits below the content only when it was created after it.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Lays out a dialog: its content filling the room, the button bar below it. */
public final class DialogLayout {
  private DialogLayout() {
  }

  public static void layoutWithButtons(@NotNull Control content, @NotNull Control buttons, @NotNull Composite parent) {
    final GridLayout layout = new GridLayout(1, false);
    parent.setLayout(layout);
    content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    buttons.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
    // A parent's parent with no layout gets a FillLayout, so the parent fills it.
    if (parent.getParent() != null && parent.getParent().getLayout() == null) {
      parent.getParent().setLayout(new org.eclipse.swt.layout.FillLayout());
    }
  }
}
