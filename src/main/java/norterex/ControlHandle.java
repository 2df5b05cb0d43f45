/*
 * create builds a container composite with a FillLayout, plus one child composite, and keeps both.
 * Because the child is the container's only child, the layout stretches it over the container's
 * whole area.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** A container control (the one a view hands out) with the content composite the view fills. */
final class ControlHandle {
  @NotNull private final Composite container;
  @NotNull private final Composite content;

  private ControlHandle(@NotNull Composite container, @NotNull Composite content) {
    this.container = container;
    this.content = content;
  }

  static @NotNull ControlHandle create(@NotNull Composite parent) {
    final Composite container = new Composite(parent, SWT.NONE);
    container.setLayout(new FillLayout());
    return new ControlHandle(container, new Composite(container, SWT.NONE));
  }

  @NotNull Composite getContainer() {
    return container;
  }

  @NotNull Composite getContent() {
    return content;
  }
}
