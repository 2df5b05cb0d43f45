/*
 * A strategy that merges chosen commits. remapCommits replaces ids that have a mapped node with
 * that node's commit id. plan then gathers the nodes whose keys are among those ids, and visitNode
 * makes each gathered node a parent of the node being visited. mergeCandidates is set only by
 * plan, so plan must run before visitNode.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class MergingStrategy implements Strategy {

    private final List commitIds;
    /**
     * Filled by plan and read by visitNode; each plan call replaces it.
     */
    private List mergeCandidates;

    protected MergingStrategy(@NotNull List commitIds) {

        if (commitIds == null) {
            reportNull(0);
        }

        // The list is kept, not copied, and remapCommits changes it in place, so the caller's list
        // sees the new ids.
        this.commitIds = commitIds;

    }

    @Override
    public void remapCommits(Map commitToBranch) {
        for (int i = 0; i < commitIds.size(); i++) {
            LogGraphNode mapped = (LogGraphNode)commitToBranch.get((IdSource)commitIds.get(i));
            // Ids without a mapped node stay as they are.
            if (mapped != null) {
                commitIds.set(i, (IdSource)mapped.getCommitId());
            }
        }
    }

    @Nullable
    @Override
    public LicenseResult plan(List branchOrCommit) {

        // Collect nodes whose IDs match the commit IDs to merge
        mergeCandidates = new ArrayList();
        for (LogGraphNode node : (List<LogGraphNode>) branchOrCommit) {
            if (commitIds.contains(node.getKey())) {
                mergeCandidates.add(node);
            }
        }

        // Fewer than two matching nodes leaves nothing to merge, so plan returns null, as
        // NoOpStrategy does.
        if (mergeCandidates.size() < 2) {
            return null;
        }

        return new LicenseResult("merging", true);
    }

    @Override
    public void visitNode(LogGraphNode branch) {
        // Add each collected candidate as a parent unless it already is one
        for (LogGraphNode target : (List<LogGraphNode>) mergeCandidates) {
            // A candidate is skipped when the branch already lists it as a parent.
            if (!branch.getParents().contains(target)) {
                branch.addParent(target);
            }
        }
    }

    private static void reportNull(int i) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", i);
        throw new IllegalArgumentException(message);
    }

}
