package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The triggers of a window by id, plus triggers held without an id; a map built on a parent
 * falls back to the parent's triggers for the ids it lacks.
 */
public class ActionMap implements ActionContext {
  private final @Nullable ActionMap parent;
  private final Map<ActionKey, Trigger> byId = new LinkedHashMap<>();
  private final List<Trigger> unnamed = new ArrayList<>();

  public ActionMap() {
    this(null);
  }

  public ActionMap(@Nullable ActionMap parent) {
    this.parent = parent;
  }

  // a later entry under the same id replaces the earlier one
  public void put(@NotNull ActionKey id, @NotNull Trigger trigger, @NotNull Executor executor) {
    // The executor gets the same binding, so a key bound here reaches this trigger.
    byId.put(id, trigger);
    executor.bind(id, trigger);
  }

  public void add(@NotNull Trigger trigger) {
    unnamed.add(trigger);
  }

  // the triggers held here (not the parent's)
  public @NotNull Set<Trigger> getTriggers() {
    // A trigger held under several ids, or also without one, appears once. Named triggers come
    // first.
    final Set<Trigger> triggers = new LinkedHashSet<>(byId.values());
    triggers.addAll(unnamed);
    return triggers;
  }

  /**
   * The cast picks the ActionKey overload below. Without that override, the interface defaults of
   * both find methods would call each other forever.
   */
  @Override
  public @Nullable Trigger find(@NotNull Qq id) {
    return find((ActionKey) id);
  }

  @Override
  public @Nullable Trigger find(@NotNull ActionKey id) {
    final Trigger trigger = byId.get(id);
    // Own entries shadow the parent's. The fallback recurses up through every ancestor.
    if (trigger != null || parent == null) {
      return trigger;
    }
    return parent.find(id);
  }

  /**
   * Like getAction, but it also finds the parent's triggers through find.
   */
  public @NotNull Trigger require(@NotNull ActionKey id) {
    final Trigger trigger = find(id);
    if (trigger == null) {
      throw new IllegalStateException("No action registered under " + id.getName());
    }
    return trigger;
  }
}
