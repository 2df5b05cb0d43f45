/*
 * Repository tree that can narrow its visible nodes with a predicate, changed only on the UI
 * thread. While a filter is set, filterChildren copies the matching part of a node into one reused
 * root node and hands that copy to the base class. With no filter, the base class gets the node
 * unchanged. setFilter saves the expansion on each change, expands everything when filtering
 * starts, and restores the expansion when the filter is removed.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

class FilteredRepoTree
extends TreeBase {
    /**
     * Reused on every filtered pass, so it always holds the copy from the most recent
     * filterChildren call.
     */
    private final RepoNode rootNode = new RepoNode();
    @Nullable
    private Predicate filter;

    public FilteredRepoTree(TreeSettings treeSettings, RepoSet repoSet, TreeScheme treeScheme) {
        super(treeSettings, new TreeModel(), repoSet, treeScheme, TreeStyle.standard);
    }

    @Override
    protected void filterChildren(RepoNode repoNode, RepoNode repoNode2) {
        if (this.filter == null) {
            super.filterChildren(repoNode, repoNode2);
            return;
        }
        // On this path only repoNode2 is read; repoNode is not passed on.
        this.rootNode.copyFiltered(repoNode2, this.filter);
        super.filterChildren(this.rootNode, repoNode2);
    }

    public final void setFilter(@Nullable Predicate predicate) {
        DisplayServices.checkUiThread();
        Predicate predicate2 = this.filter;
        // Identity comparison: passing the same predicate instance again does nothing, and the
        // expansion is not saved again.
        if (predicate == predicate2) {
            return;
        }
        this.filter = predicate;
        this.saveExpansion();
        if (this.filter != null) {
            // Everything is expanded only when going from no filter to a filter; switching between
            // two filters keeps the current expansion.
            if (predicate2 == null) {
                this.expand((Predicate<NodeItem>) nodeItem -> true);
            }
            // keep a repository selected while filtering
            Set set = this.getSelectedNodes();
            if (!this.hasMatch(set)) {
                RepoRef repoRef = this.findFirstRepo(this.rootNode);
                if (repoRef != null) {
                    this.setSelection(Collections.singleton(repoRef));
                }
            }
        } else {
            this.restoreExpansion();
        }
    }

    /**
     * Returns true as soon as any selected node carries a repository. An empty set, or a set of
     * group nodes only, gives false.
     */
    private boolean hasMatch(Set set) {
        for (RepoNode repoNode : (Set<RepoNode>)set) {
            if (repoNode.getRepo() == null) continue;
            return true;
        }
        return false;
    }

    /**
     * Depth-first search in child order. It returns the node's own repository if it has one, else
     * the first repository found in its subtrees, or null when no node below holds one.
     */
    @Nullable
    private RepoRef findFirstRepo(RepoNode repoNode) {
        RepoRef repoRef = repoNode.getRepo();
        if (repoRef != null) {
            return repoRef;
        }
        for (RepoNode repoNode2 : (List<RepoNode>)repoNode.getChildren()) {
            RepoRef repoRef2 = this.findFirstRepo(repoNode2);
            if (repoRef2 == null) continue;
            return repoRef2;
        }
        return null;
    }
}
