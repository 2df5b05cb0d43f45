package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Immutable handle for a node that references a commit, or a virtual node that
 * references none.
 */
public class CommitRef {

    /**
     * Null marks a virtual node, so every member here must tolerate a missing commit.
     */
    private final IdSource commit;

    /**
     * Creates a node handle referencing the given commit, or a virtual node when
     * {@code commit} is {@code null}.
     */
    public CommitRef(@Nullable IdSource commit) {
        this.commit = commit;
    }

    /** Hashes by the referenced commit. */
    @Override
    public int hashCode() {
        // Consistent with equals: all virtual nodes hash to the same value, as Objects.hashCode
        // gives 0 for null.
        return Objects.hashCode(commit);
    }

    /** Two nodes are equal when they reference the same commit. */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CommitRef))
            return false;
        // Two virtual nodes compare equal, since both hold null.
        return Objects.equals(commit, ((CommitRef) obj).commit);
    }

    /** The referenced commit, or {@code "<virtual>"} for a node with none. */
    @Override
    public String toString() {
        // The placeholder text keeps virtual nodes distinguishable in log output from a commit
        // whose string form is empty.
        return commit == null ? "<virtual>" : String.valueOf(commit);
    }

    /**
     * Returns the commit this node references, or {@code null} for a virtual node.
     *
     * @return the referenced commit identifier, possibly {@code null}
     */
    @Nullable
    public IdSource getCommit() {
        return commit;
    }
}
