/*
 * Holds a main window's three toolbar triggers, which go to the Model base, and a fourth, reload
 * trigger kept here for getModelAction. It also defines four Qq id constants and a flag.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The model of a main window: its toolbar actions and the action that reloads it. */
public class MainModel extends Model {
  public static final boolean HAS_PRIMARY_ACTION = true;
  public static final Qq PRIMARY_ACTION = new Qq("model.primary");
  public static final Qq SECONDARY_ACTION = new Qq("model.secondary");
  public static final Qq TERTIARY_ACTION = new Qq("model.tertiary");
  public static final Qq MODEL_ACTION = new Qq("model.reload");

  private final @NotNull Trigger modelAction;

  public MainModel(@NotNull Trigger primaryAction, @NotNull Trigger secondaryAction, @NotNull Trigger tertiaryAction, @NotNull Trigger modelAction) {
    super(primaryAction, secondaryAction, tertiaryAction);
    this.modelAction = modelAction;
  }

  public @NotNull Trigger getModelAction() {
    return modelAction;
  }
}
