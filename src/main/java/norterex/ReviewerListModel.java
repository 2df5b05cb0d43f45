/*
 * Builds, under the given parent, a one-column panel holding an optional caption and a bordered,
 * vertically scrolling single-selection list. Callers reach both through the package-private
 * fields.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The widgets of a pick list: an optional label above a single-selection list. */
public final class ReviewerListModel {
  final Composite panel;
  final List list;

  public ReviewerListModel(@Nullable String label, @NotNull Composite parent) {
    panel = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(1, false);
    // A zero side margin keeps the list flush with the widgets beside the panel.
    layout.marginWidth = 0;
    panel.setLayout(layout);
    if (label != null) {
      new Label(panel, SWT.NONE).setText(label + ":");
    }
    list = new List(panel, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
    final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    // The hint asks for room for about eight rows before the list scrolls. The fill and grab flags
    // still let it grow with the panel.
    data.heightHint = list.getItemHeight() * 8;
    list.setLayoutData(data);
  }
}
