package norterex;

import org.jetbrains.annotations.NotNull;

/** Contributes actions of a part of the window: first into the action set, then into the root menu. */
public interface asg {
  void a(@NotNull Rd actions, @NotNull QJ labels, @NotNull Callback callback);

  /**
   * Same name as above; callers tell the two apart by their parameters.
   */
  void a(@NotNull Rd actions, @NotNull MenuModel rootMenu);
}
