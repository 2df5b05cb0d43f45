/*
 * A visitor that records the path of every node it visits, even when the node is null, and ignores
 * changes. The Walker-typed overloads cast and forward to the Node and Change forms.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

class ChangeCollector implements Visitor {
    private final Set added = new HashSet<>();

    public ChangeCollector()
    {
    }

    public void onChange(Change change)
    {
    }

    public void onNode(RepoPath path, @Nullable Node node)
    {
        added.add(path);
    }

    public Set getAdded()
    {
        // Returns the live set the collector keeps filling, not a snapshot.
        return added;
    }

    @Override
    public void onNode(RepoPath path, @Nullable WalkerNode node)
    {
        onNode(path, (Node) node);
    }

    @Override
    public void onChange(WalkerChange change)
    {
        onChange((Change) change);
    }
}
