package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The actions that a header strip shows, in order. */
final class ListState {
  private final List<Trigger> actions;

  ListState(@NotNull List<Trigger> actions) {
    // Copied unmodifiable, so later changes to the caller's list do not show; null elements are
    // rejected.
    this.actions = List.copyOf(actions);
  }

  @NotNull
  List<Trigger> getActions() {
    return actions;
  }
}
