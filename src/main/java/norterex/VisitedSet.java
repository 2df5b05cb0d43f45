/*
 * Records which IndexEntry objects a pass has handled, keeping plain and nested visits in two
 * separate identity sets, so one entry can be recorded once in each.
 */
package norterex;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The index entries handled in one pass, separately for plain and nested visits.
 */
public final class VisitedSet {
  private final Set<IndexEntry> plain;
  private final Set<IndexEntry> nested = Collections.newSetFromMap(new IdentityHashMap<>());

  public VisitedSet(IndexEntry[] entries) {
    // Because these are identity sets, equal but distinct entries count separately; the array only
    // sizes the plain set, with at least 16 slots.
    plain = Collections.newSetFromMap(new IdentityHashMap<>(Math.max(16, entries.length)));
  }

  public void add(IndexEntry entry, boolean nestedVisit) {
    (nestedVisit ? nested : plain).add(entry);
  }

  public boolean contains(IndexEntry entry, boolean nestedVisit) {
    return (nestedVisit ? nested : plain).contains(entry);
  }
}
