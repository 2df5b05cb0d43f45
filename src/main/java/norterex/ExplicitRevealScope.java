package norterex;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scope of explicitly given refs, using the default ancestor selector.
 */
class ExplicitRevealScope extends RevealScope {

    @NotNull
    final Set refs;

    /**
     * Creates an explicit reveal scope.
     *
     * @param refs the explicit refs.
     */
    public ExplicitRevealScope(@NotNull Set refs, @Nullable FocusSelection filter, @Nullable RevealTarget focus) {
        // Always uses the default selector, so sameScope compares these only by filter and refs.
        super(CommitSelector.DEFAULT, filter, focus);
        this.refs = refs;
    }

    @Override
    public Set select(@NotNull GraphContext graphContext, @NotNull RefsSnapshot refsSnapshot, @NotNull RefDecorations decorations) {
        // Keeps only the explicit refs that are present in the graph context.
        Set result = new HashSet(refs);
        // Refs not in the current graph context are dropped; the result may be empty.
        result.retainAll(graphContext.getRefs());
        return result;
    }

    @Override
    public boolean isAll() {
        return false;
    }

    /** Hashes by the explicit refs in addition to the base properties. */
    @Override
    public int hashCode() {
        // Adds the refs to the base hash, matching the added refs check in equals.
        return super.hashCode() ^ refs.hashCode();
    }

    /** Compares the explicit refs and all base properties. */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ExplicitRevealScope))
            return false;

        ExplicitRevealScope other = (ExplicitRevealScope) obj;
        // Needs the same subtype, so an explicit scope never equals an ancestor scope.
        return super.equals(other) && Objects.equals(refs, other.refs);
    }

    /** Explicit ref count plus the reveal target and base description. */
    @Override
    public String toString() {
        // Only the count is printed, so large ref sets keep the log line short.
        return "(" + "refs=" + refs.size() + ";reveal="
                + getFocus() + ";" + describeScope(this) + ")";
    }

}
