/*
 * Keeps the most recently run action ids, newest first, and turns them into menu entries that run
 * the action and move it back to the front.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** The actions of a window by label, for the action history menu. */
public final class UiHistory {
  private final ActionMap actions;
  private final LabelLookup labels;
  private final DiffResources diffResources;
  private final Deque<ActionKey> recent = new ArrayDeque<>();

  public UiHistory(@NotNull ActionMap actions, @NotNull LabelLookup labels, @NotNull DiffResources diffResources) {
    this.actions = actions;
    this.labels = labels;
    this.diffResources = diffResources;
  }

  // notes that the action ran; the 10 latest are kept
  public synchronized void record(@NotNull ActionKey id) {
    // Removing first keeps each id once: with [A, B], recording B gives [B, A].
    recent.remove(id);
    recent.addFirst(id);
    while (recent.size() > 10) {
      recent.removeLast();
    }
  }

  public synchronized @NotNull Map<String, Trigger> entries() {
    final Map<String, Trigger> entries = new LinkedHashMap<>();
    for (ActionKey id : recent) {
      final Trigger trigger = actions.find(id);
      if (trigger != null) {
        final String label = labels.getLabel(id);
        // Ids without a registered trigger are skipped but stay in the list; the label falls back
        // to the id's name, and the enabled state is read from the trigger each time it is asked.
        entries.put(label != null ? label : id.getName(), new RunnableTrigger(label != null ? label : id.getName(), () -> {
          record(id);
          trigger.run();
        }, trigger::isEnabled));
      }
    }
    return entries;
  }
}
