package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** Creates child composites laid out as rows of a grid. */
final class CompositeFactory {
  private CompositeFactory() {
  }

  /** A child composite for rows; its layout is set by whoever fills it. */
  static @NotNull Composite createChild(@NotNull Composite parent) {
    return new Composite(parent, SWT.NONE);
  }

  /** A child composite with a one-column grid without margins. */
  static @NotNull Composite createComposite(@NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(1, false);
    // With zero margins, the child's rows line up with the edges of the parent.
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    composite.setLayout(layout);
    return composite;
  }
}
