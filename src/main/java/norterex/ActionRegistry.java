package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The actions of a window by id, for the views that show them in their own menus. */
public final class ActionRegistry {
  private final Map<String, ActionBase> actions = new HashMap<>();
  /**
   * Registries made without create keep what is registered.
   */
  private boolean enabled = true;

  // a registry that keeps what is registered only when enabled
  public static ActionRegistry create(boolean enabled) {
    final ActionRegistry registry = new ActionRegistry();
    registry.enabled = enabled;
    return registry;
  }

  public void register(@NotNull ActionKey key, @NotNull ActionBase action) {
    // A disabled registry drops every registration, so findTrigger gives null and getAction throws
    // for every key.
    if (!enabled) {
      return;
    }
    // Keyed by the key's name, so keys of the same name share one slot and the later registration
    // wins.
    actions.put(key.getName(), action);
  }

  // the action of the id, null when none is registered
  @Nullable
  public ActionBase findTrigger(@NotNull ActionKey key) {
    return actions.get(key.getName());
  }

  // the action of the id, which must be registered
  @NotNull
  public ActionBase getAction(@NotNull ActionKey key) {
    final ActionBase action = actions.get(key.getName());
    if (action == null) {
      throw new IllegalStateException("no action " + key.getName());
    }
    return action;
  }
}
