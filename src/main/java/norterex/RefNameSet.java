/*
 * Holds the selected refs in order; each method locks the instance, so set replaces the whole list
 * at once and readers get a copy.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The refs selected in a repository window (branches, tags, remote branches, stashes). */
public final class RefNameSet {
  private final List<RefName> refs = new ArrayList<>();

  public synchronized @NotNull List<RefName> get() {
    // A copy, so callers can iterate it while set runs.
    return new ArrayList<>(refs);
  }

  public synchronized void set(@NotNull Collection<RefName> selected) {
    refs.clear();
    refs.addAll(selected);
  }

  public synchronized @Nullable RefName first() {
    return refs.isEmpty() ? null : refs.get(0);
  }
}
