package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reveals a fixed commit, independent of any ref.
 */
public class CommitRevealTarget extends RevealTarget {

    final IdSource commit;

    /**
     * Creates a commit-based reveal target.
     *
     * @param commit id of the commit to reveal.
     * @param force  the force flag.
     */
    public CommitRevealTarget(@NotNull IdSource commit, @Nullable CommitRef nodeToReveal, boolean force) {
        super(nodeToReveal, force);
        this.commit = commit;
    }

    /** Resolves to a node wrapping {@link #commit}; cannot fail since no lookup is needed. */
    @Override
    @Nullable
    public CommitRef resolveNode(@NotNull RepoSession session) {
        // No session lookup is done, so this never returns null despite the annotation.
        return new CommitRef(commit);
    }

    /** Hashes by commit id in addition to the base properties. */
    @Override
    public int hashCode() {
        // Combined with the base hash so equal objects keep equal hashes.
        return super.hashCode() ^ commit.hashCode();
    }

    /** Compares commit id and all base properties. */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CommitRevealTarget))
            return false;

        CommitRevealTarget other = (CommitRevealTarget) obj;
        // The subtype check comes first; the base equals alone would ignore the commit.
        return Objects.equals(commit, other.commit) && super.equals(obj);
    }

    /** The commit plus the base description (node/force). */
    @Override
    public String toString() {
        return commit.toString() + " (" + describeTarget(this) + ")";
    }

}
