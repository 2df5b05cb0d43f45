package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes which commit a {@link RevealScope} should reveal, together with an optional
 * node handle and a force flag.
 */
public abstract class RevealTarget {

    private final CommitRef node;

    private final boolean force;

    /**
     * Resolves the commit to a node handle using the current session state.
     *
     * @return a node handle, or {@code null} when it cannot be resolved right now.
     */
    @Nullable
    public abstract CommitRef resolveNode(@NotNull RepoSession session);

    /**
     * Copies the subtype-specific key and swaps in the given node and force flag; the original is
     * left unchanged.
     */
    static RevealTarget withNode(@NotNull RevealTarget target, @Nullable CommitRef node, boolean force) {
        if (target instanceof RefRevealTarget)
            return new RefRevealTarget(((RefRevealTarget) target).ref, node, force);
        else if (target instanceof LookupRevealTarget)
            return new LookupRevealTarget(((LookupRevealTarget) target).key, node, force);
        else if (target instanceof CommitRevealTarget)
            return new CommitRevealTarget(((CommitRevealTarget) target).commit, node, force);
        else
            throw new UncheckedException();
    }

    protected static String describeTarget(RevealTarget target) {
        // Example: a forced target with no node renders as "nodeToReveal=null;force".
        return "nodeToReveal=" + target.getNode() + (target.isForce() ? ";force" : "");
    }

    protected RevealTarget(@Nullable CommitRef node, boolean force) {
        this.node = node;
        this.force = force;
    }

    /** Hashes by node handle and force flag (value equality). */
    @Override
    public int hashCode() {
        return Objects.hash(node, force);
    }

    /** Compares node handle and force flag. */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RevealTarget))
            return false;

        RevealTarget other = (RevealTarget) obj;
        // Base equality ignores the subtype; each subclass also checks its own type and key.
        return Objects.equals(node, other.node) && force == other.force;
    }

    /**
     * Returns the node handle to reveal, or {@code null} when none is set.
     *
     * @return the node handle, possibly {@code null}.
     */
    @Nullable
    public CommitRef getNode() {
        return node;
    }

    /**
     * Reports whether this target is forced.
     *
     * @return the force flag.
     */
    public boolean isForce() {
        return force;
    }

}
