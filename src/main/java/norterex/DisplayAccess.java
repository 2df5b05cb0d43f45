/*
 * Wraps one SWT Display in an immutable holder. Instances come only from the static of factory,
 * which makes a new wrapper on each call.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** Gives access to the application's display. */
public final class DisplayAccess {

  private final Display display;

  private DisplayAccess(@NotNull Display display) {
    this.display = display;
  }

  @NotNull
  public static DisplayAccess of(@NotNull Display display) {
    return new DisplayAccess(display);
  }

  @NotNull
  public Display getDisplay() {
    return display;
  }
}
