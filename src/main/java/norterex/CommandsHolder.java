package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** The key bindings of the actions and the labels they show with. */
public final class CommandsHolder {
  private final ActionKeyMap map = new ActionKeyMap();
  /**
   * By default an ActionKey shows its name; any other id gets null.
   */
  private volatile @NotNull LabelLookup labelLookup = id -> id instanceof ActionKey ? ((ActionKey) id).getName() : null;

  public @NotNull ActionKeyMap getMap() {
    return map;
  }

  public @NotNull LabelLookup getLabelLookup() {
    return labelLookup;
  }

  /**
   * Volatile, so every thread sees the new lookup at once.
   */
  public void setLabelLookup(@NotNull LabelLookup labelLookup) {
    this.labelLookup = labelLookup;
  }

  // the accelerators of the actions the map holds
  public @NotNull Map<Trigger, Integer> getBindings(@NotNull ActionMap actions) {
    return map.bindingsOf(actions.getTriggers());
  }
}
