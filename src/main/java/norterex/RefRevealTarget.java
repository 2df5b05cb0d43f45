package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves the commit through the repository's ref store. Resolves to nothing when
 * the ref is absent.
 */
public class RefRevealTarget extends RevealTarget {

    final RefName ref;

    /**
     * Creates a ref-based reveal target.
     *
     * @param ref        name of the ref to reveal.
     * @param force      the force flag.
     */
    public RefRevealTarget(@NotNull RefName ref, @Nullable CommitRef nodeToReveal, boolean force) {
        super(nodeToReveal, force);
        this.ref = ref;
    }

    /** Resolves {@link #ref} via the ref store, or {@code null} when it does not exist. */
    @Override
    @Nullable
    public CommitRef resolveNode(@NotNull RepoSession session) {
        // A missing ref gives null here, which becomes "cannot resolve right now" for the caller.
        IdSource id = session.refInfo.getRefStore().resolve(ref);
        return id != null ? new CommitRef(id) : null;
    }

    /** Hashes by ref name in addition to the base properties. */
    @Override
    public int hashCode() {
        // XOR keeps the result consistent with equals, which checks both the ref and the base
        // fields.
        return super.hashCode() ^ ref.hashCode();
    }

    /** Compares ref name and all base properties. */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RefRevealTarget))
            return false;

        RefRevealTarget other = (RefRevealTarget) obj;
        // The instanceof check above stops a ref target from equalling a commit or lookup target
        // built with the same node and flag.
        return Objects.equals(ref, other.ref) && super.equals(obj);
    }

    /** The ref short name plus the base description (node/force). */
    @Override
    public String toString() {
        return ref.getShortName() + " (" + describeTarget(this) + ")";
    }

    @NotNull
    public RefName getRef() {
        return ref;
    }

}
