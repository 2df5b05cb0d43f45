package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The key bindings of the actions: an SWT accelerator per action id, and the triggers they run. */
public final class ActionKeyMap implements Executor {
  /**
   * Keyed by the id's name. One accelerator belongs to at most one action.
   */
  private final Map<String, Integer> accelerators = new HashMap<>();
  private final Map<String, Trigger> triggers = new HashMap<>();

  @Override
  public synchronized void bind(@NotNull ActionKey id, @NotNull Trigger trigger) {
    // Binding again under the same name replaces the earlier trigger.
    triggers.put(id.getName(), trigger);
  }

  public synchronized void setAccelerator(@NotNull ActionKey id, int accelerator) {
    // Removes the key from any action that had it, so it moves to this action.
    accelerators.values().remove(accelerator);
    accelerators.put(id.getName(), accelerator);
  }

  // 0 when the action has no key
  public synchronized int getAccelerator(@NotNull ActionKey id) {
    return accelerators.getOrDefault(id.getName(), 0);
  }

  public synchronized @Nullable Trigger findByAccelerator(int accelerator) {
    for (Map.Entry<String, Integer> entry : accelerators.entrySet()) {
      // An accelerator with no bound trigger returns null.
      if (entry.getValue() == accelerator) {
        return triggers.get(entry.getKey());
      }
    }
    return null;
  }

  // the accelerator of each of the triggers that has one
  public synchronized @NotNull Map<Trigger, Integer> bindingsOf(@NotNull java.util.Collection<Trigger> among) {
    // Follows the accelerator map's order, which is not sorted.
    final Map<Trigger, Integer> bindings = new java.util.LinkedHashMap<>();
    for (Map.Entry<String, Integer> entry : accelerators.entrySet()) {
      final Trigger trigger = triggers.get(entry.getKey());
      if (trigger != null && among.contains(trigger)) {
        bindings.put(trigger, entry.getValue());
      }
    }
    return bindings;
  }

  // runs the enabled trigger bound to the key; false when there is none
  public boolean run(int accelerator) {
    final Trigger trigger = findByAccelerator(accelerator);
    if (trigger == null || !trigger.isEnabled()) {
      return false;
    }
    trigger.run();
    return true;
  }
}
