/*
 * Keeps named perspectives, each an ordered set of view names, and builds triggers that show a
 * perspective's views through the inherited show.
 */
package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** A layout provider with perspectives: named sets of views shown together. */
public class PerspectiveLayoutProvider extends LayoutProvider {
  private final Map<String, Set<String>> perspectives = new HashMap<>();

  public PerspectiveLayoutProvider(@NotNull Callback callback) {
    super(callback);
  }

  public void addPerspective(@NotNull String name, @NotNull Collection<String> views) {
    // The LinkedHashSet keeps the given order and drops duplicates; adding the same name again
    // replaces the earlier set.
    perspectives.put(name, new LinkedHashSet<>(views));
  }

  public @NotNull Trigger getPerspectiveTrigger(@NotNull String name) {
    // The name is looked up when the trigger runs, so later additions count; an unknown name shows
    // an empty set and reports itself as unavailable.
    return new RunnableTrigger(name, () -> show(perspectives.getOrDefault(name, Set.of())), () -> perspectives.containsKey(name));
  }
}
