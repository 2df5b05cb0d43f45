/*
 * Creates child composites with a FillLayout, so their children share the whole area; create only
 * delegates to createComposite.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** Creates plain composites that fill their parent. */
final class Composites {
  private Composites() {
  }

  static @NotNull Composite create(@NotNull Composite parent) {
    return createComposite(parent);
  }

  static @NotNull Composite createComposite(@NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new FillLayout());
    return composite;
  }
}
