package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A composite that shows one of its children at a time. */
final class PanelSwitcher extends Composite {
  private final StackLayout stack = new StackLayout();

  PanelSwitcher(@NotNull Composite parent) {
    super(parent, SWT.NONE);
    setLayout(stack);
  }

  /** Shows the given child (it must have been created in this composite). */
  void show(@NotNull Control control) {
    // Only a child of this composite can become the top control of its stack layout.
    Preconditions.checkState(control.getParent() == this, "not a child of this panel");
    // All children except the top control stay hidden.
    stack.topControl = control;
    layout(true);
    // the new control may need another size: the parents lay out again
    requestLayout();
  }

  // nothing before the control is made (FinishFeatureDialog builds its panels in the switcher)
  void showControl(@Nullable Control control) {
    if (control != null) {
      show(control);
    }
  }

  /**
   * Null until a control has been shown.
   */
  @Nullable
  Control getActive() {
    return stack.topControl;
  }
}
