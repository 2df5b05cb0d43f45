package norterex;

import org.jetbrains.annotations.NotNull;

/** The model of a window as its toolbar sees it: the primary, secondary and tertiary actions. */
public abstract class Model {
  private final @NotNull Trigger primaryAction;
  private final @NotNull Trigger secondaryAction;
  private final @NotNull Trigger tertiaryAction;

  /**
   * All three actions are required and stay fixed for the model's life.
   */
  protected Model(@NotNull Trigger primaryAction, @NotNull Trigger secondaryAction, @NotNull Trigger tertiaryAction) {
    this.primaryAction = primaryAction;
    this.secondaryAction = secondaryAction;
    this.tertiaryAction = tertiaryAction;
  }

  public @NotNull Trigger getPrimaryAction() {
    return primaryAction;
  }

  public @NotNull Trigger getSecondaryAction() {
    return secondaryAction;
  }

  public @NotNull Trigger getTertiaryAction() {
    return tertiaryAction;
  }
}
