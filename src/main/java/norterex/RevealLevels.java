package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Assigns each branch a level derived from the refs it tracks: the upstream ref,
 * local branches, remote branches and tags, in this order of significance.
 */
class RevealLevels implements Mapper {

    @NotNull
    private final Map levels;

    private final boolean expandAll;

    /**
     * Builds level settings from the ref sets of {@code refsSnapshot}.
     * <p>
     * The map stores the significance level (0 to 3); a ref keeps the first, most
     * significant level it is assigned.
     *
     * @param refsSnapshot snapshot to read structurally significant refs from.
     * @return level settings.
     */
    public static Mapper create(@NotNull RefsSnapshot refsSnapshot) {
        // Raw map keyed by ref name with Integer levels; callers cast on read.
        Map levels = new HashMap();
        // Put, not putIfAbsent: the upstream goes in first with level 0, so it always wins. A null
        // upstream is stored as a null key, which HashMap allows.
        levels.put(refsSnapshot.getUpstream(), 0);
        // putIfAbsent keeps the earlier, more significant level: a ref that is both upstream and
        // local stays at 0, not 1.
        for (RefName branch : (Set<RefName>) refsSnapshot.getLocalBranches())
            levels.putIfAbsent(branch, 1);
        for (RefName branch : (Set<RefName>) refsSnapshot.getRemoteBranches())
            levels.putIfAbsent(branch, 2);
        for (RefName tag : (Set<RefName>) refsSnapshot.getTags())
            levels.putIfAbsent(tag, 3);
        return new RevealLevels(levels);
    }

    private RevealLevels(@NotNull Map levels) {
        this.levels = levels;
        // Read once here, so later changes to the default builder do not affect this instance.
        expandAll = NodeBuilder.DEFAULT.isExpandAll();
    }

    /**
     * Returns the most significant level implied by {@code branch}'s tracking refs, or
     * {@code null} when none of its tracking refs has an assigned level.
     *
     * @param branch branch to classify.
     * @return its level.
     */
    @Nullable
    public Integer levelOf(LogGraphNode branch) {
        List entries = branch.getEntries();
        // No tracking entries means no level at all, not the sentinel below.
        if (entries.isEmpty()) {
            return null;
        }
        // MAX_VALUE is a sentinel for no match; a real level is always 0 to 3, so it cannot
        // collide.
        int min = Integer.MAX_VALUE;
        for (TrackingEntry entry : (List<TrackingEntry>) entries) {
            Integer o = (Integer) levels.get(entry.getRefName());
            if (o != null) {
                min = Math.min(min, o.intValue());
            }
        }
        // Example: entries at levels 2 and 1 give 1; entries with no assigned level give null.
        return min != Integer.MAX_VALUE ? min : null;
    }

    /**
     * Returns the fallback level for a branch. Always {@code null}.
     *
     * @param branch branch to classify.
     * @return {@code null}.
     */
    @Nullable
    public Integer defaultLevel(LogGraphNode branch) {
        return null;
    }

    /**
     * Reports whether {@code branch} is accepted; this is the expand-all setting read
     * at construction time.
     *
     * @param branch branch to test.
     * @return the expand-all setting.
     */
    public boolean accepts(LogGraphNode branch) {
        // The branch is ignored; every branch gets the same answer.
        return expandAll;
    }

    /** {@inheritDoc} For a {@link LogGraphNode}. */
    @Override
    public boolean accepts(Object object) {
        // Throws ClassCastException for anything other than a LogGraphNode.
        return accepts((LogGraphNode) object);
    }

    /**
     * Returns {@link #defaultLevel(LogGraphNode)} for a {@link LogGraphNode}; see that method.
     */
    @Override
    @Nullable
    public Integer defaultLevel(Object object) {
        return defaultLevel((LogGraphNode) object);
    }

    /**
     * Returns {@link #levelOf(LogGraphNode)} for a {@link LogGraphNode}; see that method.
     */
    @Override
    @Nullable
    public Integer levelOf(Object object) {
        return levelOf((LogGraphNode) object);
    }

}
