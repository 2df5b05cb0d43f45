package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A set of actions by id; a lookup that misses falls back to the parent set, if there is one.
 */
public final class Rd implements ActionContext, ActionSet {
  @Nullable private final Rd parent;
  private final Map<Qq, Trigger> byId = new LinkedHashMap<>();
  private final List<Trigger> all = new ArrayList<>();

  public Rd() {
    this(null);
  }

  public Rd(@Nullable Rd parent) {
    this.parent = parent;
  }

  /** Registers the action under the id, labelled by the scope. */
  public void a(@NotNull Qq id, @NotNull Trigger action, @NotNull QJ scope) {
    // Mutates the trigger: it carries this id even if later replaced under it.
    action.id = id;
    final String label = scope.getLabel(id);
    if (label != null) {
      action.setText(label);
    }
    // Registering an id again replaces the old trigger in both the map and the list; the new one
    // goes to the list's end.
    final Trigger old = byId.put(id, action);
    if (old != null) {
      all.remove(old);
    }
    all.add(action);
  }

  /** Adds an action that is not looked up by id. */
  public void a(@NotNull Trigger action) {
    // Not tracked by id, so adding the same trigger twice lists it twice.
    all.add(action);
  }

  /** The action of the id, from this set or its parent; null when neither has one. */
  @Nullable
  public Trigger a(@NotNull Qq id) {
    final Trigger action = byId.get(id);
    // The parent is asked only on a miss, so a local registration shadows the parent's.
    if (action != null || parent == null) {
      return action;
    }
    return parent.a(id);
  }

  @Override
  @Nullable
  public Trigger find(@NotNull Qq id) {
    return a(id);
  }

  /** The action of the id, which must be registered. */
  @NotNull
  public Trigger b(@NotNull Qq id) {
    final Trigger action = a(id);
    if (action == null) {
      throw new IllegalStateException("no action " + id);
    }
    return action;
  }

  /** The actions of this set itself, in the order they were added. */
  @NotNull
  public Collection<Trigger> a_2() {
    // A copy of this set's own actions: the parent's are not included and callers cannot change
    // the set.
    return new ArrayList<>(all);
  }

  @NotNull
  @Override
  public Trigger get(@NotNull Qq id) {
    return b(id);
  }
}
