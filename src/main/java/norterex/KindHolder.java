package norterex;

/**
 * The entry of a path that is in the index but not in the working tree; only its kind is set.
 */
public final class KindHolder extends EntryInfo {
}
