/*
 * A strategy that does nothing: remapCommits and visitNode are empty, and plan returns null.
 */
package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

class NoOpStrategy implements Strategy {

    /**
     * The one shared instance; the private constructor stops any other from being made.
     */
    protected static final NoOpStrategy INSTANCE = new NoOpStrategy();

    private NoOpStrategy() {

    }

    @Override
    public void remapCommits(Map commitToBranch) {
        // Intentionally empty — no adjustment needed for this strategy
    }

    @Nullable
    @Override
    public LicenseResult plan(List branchOrCommit) {
        return null;
    }

    @Override
    public void visitNode(LogGraphNode branch) {
        // Intentionally empty
    }

}
