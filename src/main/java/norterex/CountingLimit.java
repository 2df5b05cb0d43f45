/*
 * Counts down the commits that qualify and reports reached once more than the given count of them
 * have been seen.
 */
package norterex;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class CountingLimit implements Limit {

    private final Set allowed;
    private int remaining;

    public CountingLimit(@Nullable Set ids, int count) {
        // A null set makes every id count. Otherwise only ids in the set count, and each counted
        // id adds its parents to the set, so counting follows ancestry from the starting ids.
        this.allowed = ids != null ? new HashSet(ids) : null;
        this.remaining = count;
    }

    @Override
    public boolean isLimitReached(IdSource id, IdSource[] parents) {
        if (allowed == null) {
            remaining--;
        } else if (allowed.remove(id)) {
            remaining--;
            allowed.addAll(Arrays.asList(parents));
        }

        // Example: with count 2, the third counted id makes remaining -1 and the limit is reached.
        return remaining < 0;
    }

    @Override
    public String toString() {
        return "counting(" + remaining + ")";
    }

}
