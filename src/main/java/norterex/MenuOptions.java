package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** How a registered menu is shown as a popup: which one, on which control, where (display coordinates). */
public final class MenuOptions {
  /**
   * Keys that MenuRegistry.show reads back from the params.
   */
  static final String MENU = "menu";
  static final String CONTROL = "control";

  @NotNull private final String menuName;
  @NotNull private final Control control;
  @NotNull private final Point position;

  public MenuOptions(@NotNull String menuName, @NotNull Control control, @NotNull Point position) {
    this.menuName = menuName;
    this.control = control;
    this.position = position;
  }

  public void applyTo(@NotNull ActionParams params) {
    // Only name and control go into the params; show takes the position as its own argument.
    params.put(MENU, menuName);
    params.put(CONTROL, control);
  }

  @NotNull
  public Point getPosition() {
    return position;
  }
}
