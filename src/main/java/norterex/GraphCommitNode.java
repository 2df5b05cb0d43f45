/*
 * Graph node for one commit that copies what it needs from CommitData at construction: a title
 * shortened to a configured length, the commit info, a reference to the first parent, and an
 * optional GraphParent. Its getters return these stored values without touching the data again.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GraphCommitNode extends BaseGraphNode {
    /**
     * Read once when the class loads, so later changes to the setting do not affect new nodes.
     */
    private static final int commitMessageLimit = Settings2.getInt("log.graph.commitMessageLength", 10, 100000, 512);
    private final GraphRef ref;
    private final CommitInfo info;
    private final String title;
    @Nullable
    private final GraphParent parent;

    public GraphCommitNode(@NotNull CommitData data, @NotNull GraphContext context, @Nullable GraphParent parent) {
        super(data.getId(), context);
        CommitDetails details = data.getDetails();
        this.title = GraphCommitNode.truncateMessage(details.getMessage());
        this.info = details.getInfo();
        this.ref = GraphCommitNode.createRef(data);
        this.parent = parent;
    }

    @NotNull
    public static String truncateMessage(String message) {
        String string = CommitMessageShortener.shortenTo(message, commitMessageLimit);
        return string;
    }

    // reference from the commit to its first parent; to null for a root commit
    @NotNull
    public static GraphRef createRef(CommitData data) {
        CommitParentData[] parentData = data.getParents();
        // Only parentData[0] is used, so a merge commit's other parents are not part of the
        // reference.
        CommitParentData firstParent = parentData.length > 0 ? parentData[0] : null;
        return new GraphRef(data.getId(), firstParent != null ? firstParent.getId() : null);
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public CommitInfo getInfo() {
        return this.info;
    }

    @NotNull
    public GraphRef getRef() {
        GraphRef ref = this.ref;
        return ref;
    }

    @Nullable
    public GraphParent getParent() {
        return this.parent;
    }
}
