/*
 * Maps action labels to their triggers and filters that map by substring. all() reads the triggers
 * only when the action context is an Rd, and find() filters its result, comparing both sides in
 * lower case.
 */
package norterex;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import org.jetbrains.annotations.NotNull;

/** The index of a window's actions by their labels, for finding an action by name. */
public final class mY {
  @NotNull private final ActionContext actions;
  @NotNull private final LabelLookup labels;
  @NotNull private final oR pins;

  public mY(@NotNull ActionContext actions, @NotNull LabelLookup labels, @NotNull oR pins) {
    this.actions = actions;
    this.labels = labels;
    this.pins = pins;
  }

  /** The labelled actions, by label. */
  @NotNull
  Map<String, Trigger> all() {
    // Keys compare without case, so "Open" and "open" share one key and the trigger put later
    // replaces the earlier one.
    final Map<String, Trigger> result = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    if (actions instanceof Rd) {
      for (Trigger trigger : ((Rd)actions).a_2()) {
        String label = trigger.text;
        // A trigger with no text of its own takes the label the lookup gives for a_7(); if the
        // lookup returns null, the trigger is skipped.
        if (label.isEmpty() && trigger.a_7() != null) {
          final String text = labels.getLabel(trigger.a_7());
          label = text != null ? text : "";
        }
        if (!label.isEmpty()) {
          // Ampersands are removed, so "&Open" is stored as "Open".
          result.put(label.replace("&", ""), trigger);
        }
      }
    }
    return result;
  }

  /** The actions whose label holds the text. */
  @NotNull
  Map<String, Trigger> find(@NotNull String text) {
    final Map<String, Trigger> result = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final String needle = text.toLowerCase(Locale.ROOT);
    all().forEach((label, trigger) -> {
      if (label.toLowerCase(Locale.ROOT).contains(needle)) {
        result.put(label, trigger);
      }
    });
    return result;
  }
}
