package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The conflicted paths of the working tree and the ones selected. */
final class ConflictsState {
  @NotNull final List<String> conflicts;
  @NotNull final List<String> selected;

  /**
   * Both lists are copied, so later changes to the arguments are not seen here; List.copyOf throws
   * on null elements.
   */
  ConflictsState(@NotNull List<String> conflicts, @NotNull List<String> selected) {
    this.conflicts = List.copyOf(conflicts);
    this.selected = List.copyOf(selected);
  }
}
