/*
 * Tracks which repositories and tree nodes are selected in the panel. On each tree selection
 * change it empties both sets, lets the panel refill them, then notifies its own listeners.
 * Callers get read-only views of the sets.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepoSelection
extends SelectionBase {
    private final Set nodes = new HashSet();
    private final Set repos = new HashSet();
    private final LocalReposPanel panel;

    public RepoSelection(@NotNull LocalReposPanel localReposPanel) {
        this.panel = localReposPanel;
        localReposPanel.addChangeListener(this::refresh);
    }

    /**
     * The sets are HashSets, so with several repositories the one returned does not follow
     * selection order.
     */
    @Nullable
    public RepoRef getFirstRepo() {
        return (RepoRef)Iterables.firstOrNull((Iterable)this.repos);
    }

    @NotNull
    public Set getRepos() {
        Set set = Collections.unmodifiableSet(this.repos);
        return set;
    }

    @NotNull
    public Set getNodes() {
        Set set = Collections.unmodifiableSet(this.nodes);
        return set;
    }

    /**
     * Returns the repository when only repositories are present, and the node when both a node and
     * a repository are present. Returns null whenever no repository is present, even if a node is.
     */
    @Nullable
    public RepoItem getSelection() {
        RepoRef repoRef = (RepoRef)Iterables.firstOrNull((Iterable)this.repos);
        NodeItem nodeItem = (NodeItem)Iterables.firstOrNull((Iterable)this.nodes);
        if (repoRef != null && nodeItem == null) {
            return repoRef;
        }
        if (nodeItem != null && repoRef != null) {
            return nodeItem;
        }
        return null;
    }

    private void refresh() {
        this.repos.clear();
        this.nodes.clear();
        this.panel.updateRepos(this.repos, this.nodes);
        this.fireChanged();
    }
}
