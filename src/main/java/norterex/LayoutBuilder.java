/*
 * Gives a panel a single-column grid layout with no outer margins and hands out fill-both layout
 * data to controls in chained calls.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Lays out a panel's controls one below the other, each filling the width. */
public final class LayoutBuilder {
  private final Composite panel;

  private LayoutBuilder(@NotNull Composite panel) {
    this.panel = panel;
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    panel.setLayout(layout);
  }

  public static @NotNull LayoutBuilder on(@NotNull Composite panel) {
    return new LayoutBuilder(panel);
  }

  public @NotNull LayoutBuilder add(@NotNull Control control) {
    // Each control grabs extra space both ways, so several added controls share the panel's
    // height. This call sets only layout data, so the control must already be a child of the
    // panel.
    control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    return this;
  }
}
