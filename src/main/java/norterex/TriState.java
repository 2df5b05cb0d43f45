package norterex;

/** A flag of a working-tree node that is either set or not (yet) set. */
public enum TriState {
  UNSET, SET;

  public static TriState merge(TriState a, TriState b) {
    // SET wins: merge(UNSET, SET) gives SET; two UNSETs, or nulls, give UNSET.
    return a == SET || b == SET ? SET : UNSET;
  }
}
