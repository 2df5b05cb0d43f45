package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves the commit through the session's lookup; resolves to nothing while the
 * lookup does not know the commit.
 */
public class LookupRevealTarget extends RevealTarget {

    final IdSource key;

    /**
     * Creates a lookup-based reveal target.
     *
     * @param key   id of the commit to look up.
     * @param force the force flag.
     */
    public LookupRevealTarget(@NotNull IdSource key, @Nullable CommitRef nodeToReveal, boolean force) {
        super(nodeToReveal, force);
        this.key = key;
    }

    /** Resolves {@link #key} via the lookup; {@code null} while it is unavailable. */
    @Override
    @Nullable
    public CommitRef resolveNode(@NotNull RepoSession session) {
        // The lookup result is only tested for presence; the node wraps the key itself, not the
        // looked-up value.
        return session.updater.get().lookup(key) != null ? new CommitRef(key) : null;
    }

    /** Hashes by lookup key in addition to the base properties. */
    @Override
    public int hashCode() {
        // XOR with the base hash, matching equals, which compares key, node and force.
        return super.hashCode() ^ key.hashCode();
    }

    /** Compares the lookup key and all base properties. */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LookupRevealTarget))
            return false;

        LookupRevealTarget other = (LookupRevealTarget) obj;
        // Requiring the same subtype keeps this symmetric with the other target types.
        return Objects.equals(key, other.key) && super.equals(obj);
    }

    /** The lookup key plus the base description (node/force). */
    @Override
    public String toString() {
        return key.toString() + " (" + describeTarget(this) + ")";
    }

}
