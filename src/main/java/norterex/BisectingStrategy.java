/*
 * A strategy that rewrites each node's commit id through the CommitMapping given at construction,
 * then returns a result labelled bisecting with a false flag; remapCommits and visitNode do
 * nothing.
 */
package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class BisectingStrategy implements Strategy {

    private final CommitMapping source;

    protected BisectingStrategy(@NotNull CommitMapping source) {

        if (source == null) {
            reportNull(0);
        }

        this.source = source;

    }

    @Override
    public void remapCommits(Map commits) {
        // Intentionally empty — no adjustment needed for this strategy
    }

    @Override
    public LicenseResult plan(List branchOrCommit) {

        // Map commit IDs to their corresponding commit IDs in the source graph
        for (LogGraphNode node : (List<LogGraphNode>) branchOrCommit) {
            // Nodes without a commit id are skipped, so they keep null and are never passed to
            // remap.
            IdSource originalId = (IdSource)node.getCommitId();
            if (originalId == null) {
                continue;
            }
            // Changes the nodes in the caller's list in place rather than building new ones.
            node.setCommitId(source.remap(originalId));
        }

        // MergingStrategy passes true in the same position.
        return new LicenseResult("bisecting", false);
    }

    @Override
    public void visitNode(LogGraphNode branch) {
        // Intentionally empty
    }

    private static void reportNull(int i) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }

}
