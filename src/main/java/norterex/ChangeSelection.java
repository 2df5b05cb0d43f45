/*
 * Holds a read-only snapshot of the selected changes.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The changes selected in a file view. */
public final class ChangeSelection {
  private final List<ChangeEntry> changes;

  public ChangeSelection(@NotNull Collection<ChangeEntry> changes) {
    // Copying before wrapping means later edits to the caller's collection don't reach this list,
    // and callers can't modify it.
    this.changes = Collections.unmodifiableList(new ArrayList<>(changes));
  }

  public @NotNull List<ChangeEntry> getChanges() {
    return changes;
  }
}
