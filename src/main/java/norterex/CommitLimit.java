/*
 * A limit that is reached once every id from the starting set has been seen at least once.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

public class CommitLimit implements Limit {

    private final Set remaining;

    public CommitLimit(Set ids) {
        // Copied so that removals never touch the caller's set.
        this.remaining = new HashSet(ids);
    }

    @Override
    public boolean isLimitReached(IdSource id, IdSource[] parents) {
        // An id outside the set, or one seen before, leaves it unchanged; an empty starting set is
        // reached on the very first call.
        remaining.remove(id);
        return remaining.isEmpty();
    }

    @Override
    public String toString() {
        return "commit(" + remaining + ")";
    }

}
