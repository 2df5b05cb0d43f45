package norterex;

import org.jetbrains.annotations.NotNull;

/** The model of a repository window, with the window's full action set. */
public class WindowModel extends MainModel {
  /**
   * Adds nothing; the four triggers go to MainModel in the same order.
   */
  public WindowModel(@NotNull Trigger primaryAction, @NotNull Trigger secondaryAction, @NotNull Trigger tertiaryAction, @NotNull Trigger modelAction) {
    super(primaryAction, secondaryAction, tertiaryAction, modelAction);
  }
}
