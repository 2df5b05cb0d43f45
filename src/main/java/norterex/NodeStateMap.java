/*
 * Keeps one NodeState for each repository path and offers static helpers that build, count, roll
 * up and re-base these maps. Every write goes through put, which stores the normalized path and
 * combines any state already held for it through NodeState.combine. simplify and toList return
 * entries sorted by NodeUtils.ORDER, and simplify folds descendant entries into ancestors where
 * merge allows.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NodeStateMap
{
    public static NodeStateMap of(@NotNull NodeStateEntry entry)
    {
        NodeStateMap map = new NodeStateMap();
        map.add(entry);
        return map;
    }

    public static NodeStateMap ofState(@NotNull RepoPath path, @NotNull NodeState state)
    {
        NodeStateMap map = new NodeStateMap();
        map.add(new NodeStateEntry(path, state));
        return map;
    }

    public static NodeStateMap ofPairs(@NotNull Collection<NodeStateEntry> pairCollection)
    {
        NodeStateMap map = new NodeStateMap();
        map.putAll(pairCollection);
        return map;
    }

    /**
     * Builds a temporary map so that entries for the same path are combined before the root's
     * state is checked.
     */
    public static boolean isRootDone(@NotNull Collection<NodeStateEntry> stateEntries)
    {
        NodeStateMap map = new NodeStateMap();
        map.putAll(stateEntries);
        return map.getState(RepoPath.ROOT) == NodeState.DONE;
    }

    public static NodeStateMap fromNodes(@NotNull Collection<RepoPath> nodes)
    {
        NodeStateMap map = new NodeStateMap();

        for (RepoPath node : nodes)
        {
            map.put(node, NodeState.PENDING);
        }

        return map;
    }

    /**
     * Counts only the entries whose state is DONE and ignores all other states.
     */
    public static int countDone(@NotNull NodeStateMap map)
    {
        int result = 0;

        for (RepoPath path : map.states.keySet())
        {
            result += map.states.get(path) == NodeState.DONE ? 1 : 0;
        }

        return result;
    }

    /**
     * Entries that are not DONE keep their path, and DONE entries are credited to their parent.
     * Both go through put, so they combine with whatever the parent already holds.
     */
    public static NodeStateMap rollUp(@NotNull NodeStateMap map)
    {
        NodeStateMap result = new NodeStateMap();

        for (RepoPath path : map.states.keySet())
        {
            NodeState state = map.states.get(path);
            RepoPath parent = path.getParent();

            if (state != NodeState.DONE)
            {
                result.put(path, state);
            }
            else if (parent != null)
            {
                result.put(parent, NodeState.DONE);
            }
            else
            {
                // A DONE entry with no parent ends the loop, and the whole result becomes a single
                // DONE entry for the root, dropping everything gathered so far.
                return NodeStateMap.ofState(RepoPath.ROOT, state);
            }
        }

        return result;
    }

    /**
     * Each path is resolved against base and stored through put, so two paths that resolve to the
     * same normalized path have their states combined.
     */
    public static NodeStateMap relabel(@NotNull RepoPath base, @NotNull NodeStateMap map)
    {
        NodeStateMap result = new NodeStateMap();

        for (RepoPath path : map.states.keySet())
        {
            NodeState state = map.states.get(path);
            result.put(base.resolve(path), state);
        }

        return result;
    }

    /**
     * Paths that resolve to the same result collapse into one element of the set.
     */
    public static Set<RepoPath> relabelAll(@NotNull RepoPath base, @NotNull Set<RepoPath> set)
    {
        Set<RepoPath> result = new HashSet<>();

        for (RepoPath path : set)
        {
            result.add(base.resolve(path));
        }

        return result;
    }

    /**
     * Keys are always normalized paths, because put is the only writer.
     */
    private final Map<RepoPath, NodeState> states = new HashMap<>();

    @Override
    public String toString()
    {
        // Prints the entries sorted by NodeUtils.ORDER as the path followed by its state in angle
        // brackets, with no separator between entries.
        StringBuilder builder = new StringBuilder();
        List<RepoPath> paths =  Iterables.sorted(states.keySet(), NodeUtils.ORDER);

        for (RepoPath path : paths)
        {
            builder.append(path);
            builder.append("<").append(states.get(path)).append(">");
        }

        return builder.toString();
    }

    public List<NodeStateEntry> toList()
    {
        return toSortedList(states);
    }

    public List<NodeStateEntry> simplify()
    {
        // Works on a copy, so this map is left unchanged.
        Map<RepoPath, NodeState> map = new HashMap<>(states);
        List<RepoPath> pathQueue = NodeUtils.sortedList(map.keySet());

        // Walks the paths in the reverse of NodeUtils order.
        Collections.reverse(pathQueue);

        for (RepoPath path : pathQueue)
        {
            NodeStateEntry entry = new NodeStateEntry(path, map.get(path));
            // The path itself is removed from its ancestor list, so an entry is only ever merged
            // into a different, stored ancestor.
            List<RepoPath> ancestors = Hierarchy.ancestorsOf(path);

            Collections.reverse(ancestors);
            ancestors.remove(path);

            for (RepoPath ancestorPath : ancestors)
            {
                NodeState state = map.get(ancestorPath);
                if (state == null)
                {
                    continue;
                }

                NodeStateEntry ancestor = new NodeStateEntry(ancestorPath, state);
                NodeStateEntry merged = merge(ancestor, entry);
                // Only the first ancestor that merges is used. The descendant is removed, and the
                // merged entry replaces that ancestor's state in the working copy, so later paths
                // see the updated ancestor.
                if (merged != null)
                {
                    Preconditions.check(merged.getPath().equals(path) || merged.getPath().equals(ancestorPath));

                    map.remove(path);
                    map.put(merged.getPath(), merged.getState());
                    break;
                }
            }
        }

        return toSortedList(map);
    }

    /**
     * Returns a new set, so changes by the caller do not touch this map.
     */
    public Set<RepoPath> nodeSet()
    {
        return new HashSet<>(states.keySet());
    }

    public Set<NodeStateEntry> pairSet()
    {
        Set<NodeStateEntry> result = new HashSet<>();

        for (RepoPath path : states.keySet())
        {
            NodeState state0 = states.get(path);
            result.add(new NodeStateEntry(path, state0));
        }

        return result;
    }

    public boolean isEmpty()
    {
        return states.isEmpty();
    }

    public void add(@NotNull NodeStateEntry entry)
    {
        put(entry.getPath(), entry.getState());
    }

    public void put(@NotNull RepoPath path, @NotNull NodeState state)
    {
        // For a path not yet stored, existingState is null and is passed to NodeState.combine as
        // is.
        NodeState existingState = states.get(path.normalized());

        NodeState combinedState = NodeState.combine(existingState, state);

        // The lookup and the store both use the normalized path, so combining sees an existing
        // state whatever form of the path the caller passes.
        states.put(path.normalized(), combinedState);
    }

    public void putAll(@NotNull Collection<NodeStateEntry> stateEntries)
    {
        for (NodeStateEntry entry : stateEntries)
        {
            put(entry.getPath(), entry.getState());
        }
    }

    /**
     * Looks the path up as given, with no normalization.
     */
    @Nullable
    public NodeState getState(@NotNull RepoPath path)
    {
        return states.get(path);
    }

    public int size()
    {
        return states.size();
    }

    /**
     * Both toList and simplify use this, so their output shares one order: sorted by path through
     * EntryComparator with NodeUtils.ORDER.
     */
    private static List<NodeStateEntry> toSortedList(Map<RepoPath, NodeState> map)
    {
        List<NodeStateEntry> result = new ArrayList<>();

        for (RepoPath path : map.keySet())
        {
            NodeState state = map.get(path);
            result.add(new NodeStateEntry(path, state));
        }

        result.sort(new EntryComparator(NodeUtils.ORDER));

        return result;
    }

    /**
     * Returns the entry that should replace the pair, or null when they stay separate. For
     * example, an ancestor a that is PARTIAL and its direct child a/b that is PENDING become a
     * MERGED. A MERGED ancestor absorbs a PENDING direct child unchanged, and a DONE ancestor
     * absorbs any descendant its path covers.
     */
    @Nullable
    private static NodeStateEntry merge(NodeStateEntry ancestor, NodeStateEntry descendant)
    {
        if (ancestor.equals(descendant))
        {
            return ancestor;
        }

        NodeState ancestorState = ancestor.getState();
        NodeState descendantState = descendant.getState();


        if (ancestorState == NodeState.PARTIAL && descendantState == NodeState.PENDING &&
                descendant.getPath().getParent().equals(ancestor.getPath()))
        {
            return new NodeStateEntry(ancestor.getPath(), NodeState.MERGED);
        }
        if (ancestorState == NodeState.MERGED && descendantState == NodeState.PENDING &&
                ancestor.getPath().equals(descendant.getPath().getParent()))
        {
            return ancestor;
        }
        if (ancestorState == NodeState.DONE && ancestor.getPath().covers(descendant.getPath()))
        {
            return ancestor;
        }

        return null;
    }
}
